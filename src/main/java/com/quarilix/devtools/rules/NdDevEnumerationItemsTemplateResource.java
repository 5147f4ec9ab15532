/*
 * Template resource holding a list of enumeration items, where each entry is either a concrete
 * item or a placeholder. On load it wraps each raw item content in the matching child resource.
 * When children are inserted or removed, it mirrors the change into the template's items content
 * and rethrows repository errors as unchecked exceptions. Entities of other kinds go to the base
 * template class, and the class also declares which child classes the user may add.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContentPlaceholder;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemRawContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemsContent;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdDevEnumerationItemsTemplateResource extends NdDevTemplateResource
{

    public NdDevEnumerationItemsTemplateResource(NdDevResourceManager rm)
    {
        super(rm, rm.getResourceFactory().createTemplate(22));
    }

    public NdDevEnumerationItemsTemplateResource(NdDevResourceManager rm, NdPromTemplate template)
    {
        super(rm, template);
    }

    protected void loadResources()
    {
        super.loadResources();
        // The template content is cast to the items content type, so a template of another kind
        // throws ClassCastException here.
        NdPromSrlEnumerationItemRawContent eicArray[] = ((NdPromSrlEnumerationItemsContent)getTemplate().getEntityContent()).getSrlEnumerationItemContents();
        for(int i = 0; i < eicArray.length; i++)
        {
            NdDevResource res = null;
            // Placeholders are tested first so they get a placeholder resource. Every other entry
            // is cast to concrete content, which throws ClassCastException if it is neither kind.
            if((Object)eicArray[i] instanceof NdPromSrlEnumerationItemContentPlaceholder)
                res = new NdDevEnumerationItemEntityPlaceholderResource(getResourceManager(), (NdPromSrlEnumerationItemContentPlaceholder)(Object)eicArray[i]);
            else
                res = new NdDevSrlEnumerationItemResource(getResourceManager(), (NdPromSrlEnumerationItemContent)eicArray[i]);
            NdBaseObject.advAssert(res != null);
            // Children are added in array order, so resource order follows the template's item
            // order.
            addResource(res);
        }

    }

    /**
     * The index is passed through unchanged, so it must be a position in the template's item list.
     * NdRomException is wrapped so callers see an unchecked exception.
     */
    protected void syncWrappedEntityInsertAt(Object entity, int index)
    {
        if(entity instanceof NdPromSrlEnumerationItemRawContent)
        {
            NdPromSrlEnumerationItemsContent eis = (NdPromSrlEnumerationItemsContent)getTemplate().getEntityContent();
            try
            {
                eis.insertSrlEnumerationItemContentAt((NdPromSrlEnumerationItemRawContent)entity, index);
            }
            catch(NdRomException ne)
            {
                throw new NdWrappedRuntimeException(ne);
            }
        } else
        {
            super.syncWrappedEntityInsertAt(entity, index);
        }
    }

    /**
     * Removes by entity rather than by index. Non-item entities go to the base class.
     */
    protected void syncWrappedEntityRemove(Object entity)
    {
        if(entity instanceof NdPromSrlEnumerationItemRawContent)
        {
            NdPromSrlEnumerationItemsContent eis = (NdPromSrlEnumerationItemsContent)getTemplate().getEntityContent();
            try
            {
                eis.removeSrlEnumerationItemContent((NdPromSrlEnumerationItemRawContent)entity);
            }
            catch(NdRomException re)
            {
                throw new NdWrappedRuntimeException(re);
            }
        } else
        {
            super.syncWrappedEntityRemove(entity);
        }
    }

    /**
     * Placeholders and concrete items are the two kinds offered for the user to create here.
     */
    public Class[] getUserEditableResourceClasses()
    {
        return (new Class[] {
            NdDevEntityPlaceholderResource.class, NdDevSrlEnumerationItemResource.class
        });
    }

    /**
     * Both extra checks match the exact class, so subclasses of either are accepted only if the
     * base template accepts them.
     */
    public boolean canContainResourceClass(Class c)
    {
        return super.canContainResourceClass(c) || NdDevEntityPlaceholderResource.class == c || NdDevSrlEnumerationItemResource.class == c;
    }

    /**
     * Only the concrete item class is listed as extra; placeholders are not.
     */
    public Class[] getExtraResourceClasses()
    {
        return (new Class[] {
            NdDevSrlEnumerationItemResource.class
        });
    }

    public String getEntityType()
    {
        return "enumerationItemsTemplate";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("enumerationItemsTemplate");
    }

    protected String getImageBaseName()
    {
        return "EnumerationItemsTemplate";
    }
}
