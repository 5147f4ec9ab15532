/*
 * Models a template whose entity is a flow block and makes the template act like that block in the
 * resource tree. loadResources adds a child resource built from the template's entity content, and
 * getBlockResource finds that child. Most other methods forward to the child or merge its answer
 * with the template's own: editable classes, containment checks, entity type, image and
 * content-management properties. getBlockResource relies on loadResources having run first.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

public class NdDevBlockTemplateResource extends NdDevTemplateResource
{
    public NdDevBlockTemplateResource(NdDevResourceManager m, NdPromTemplate t)
    {
        super(m, t);
    }

    /**
     * Loads the template resources, then adds the resource created for the
     * template's entity content.
     */
    protected void loadResources()
    {
        // The base resources are loaded first, and the entity resource is appended after them.
        super.loadResources();

        // Load the entity resource
        NdPromEntityContent ec = getTemplate().getEntityContent();
        // The template must carry entity content.
        NdBaseObject.advAssert(ec != null);
        NdDevResource entityResource = createEntityResource(ec);
        if (entityResource != null)
        {
            // The entity child takes on the template's read-only state at load time.
            entityResource.setReadOnly(isReadOnly());
            addResource(entityResource);
        }
    }

    protected NdDevResource createEntityResource(NdPromEntityContent entityContent)
    {
        int entityType = entityContent.getType();
        int entitySubType = entityContent.getSubType();
        // The resource factory chooses the resource class from the content's type and subtype
        // pair.
        return getResourceManager().getResourceFactory().createResource(entityType, entitySubType, entityContent);
    }

    public NdDevBlockResource getBlockResource()
    {
        // Takes the first child of the block resource class, which is the one appended by
        // loadResources.
        NdDevResource[] children = getResources(NdDevBlockResource.class);
        return (NdDevBlockResource)children[0];
    }

    private Class[] editableResourceClasses;

    public Class[] getUserEditableResourceClasses()
    {
        // Built on the first call and reused afterwards. The parameter and placeholder classes
        // come first, followed by the block's own classes with the placeholder skipped so it
        // appears once. For example, a block list of placeholder and X yields parameter,
        // placeholder, X.
        if (editableResourceClasses == null)
        {
            Vector v = new Vector();
            v.addElement(NdDevInnovatorParameterResource.class);
            v.addElement(NdDevEntityPlaceholderResource.class);
            Class[] entitySupportedClasses = getBlockResource().getUserEditableResourceClasses();
            for (int i=0; i<entitySupportedClasses.length; i++)
            {
                if (entitySupportedClasses[i] != NdDevEntityPlaceholderResource.class) v.addElement(entitySupportedClasses[i]);
            }
            editableResourceClasses = new Class[v.size()];
            v.copyInto(editableResourceClasses);
        }
        return editableResourceClasses;
    }

    public boolean canContainResourceClass(Class resourceClass)
    {
        // A class is accepted if either the template or the wrapped block accepts it.
        return super.canContainResourceClass(resourceClass) || getBlockResource().canContainResourceClass(resourceClass);
    }

    @Override
    public Class[] getExtraResourceClasses()
    {
        Class[] classes = new Class[1];
        Class wrappedResourceClass = getBlockResource().getClass();
        classes[0] = wrappedResourceClass;
        return classes;
    }

    public String getEntityType()
    {
        String baseType = getBlockResource().getEntityType();
        // The block's entity type with the suffix "Template" appended also serves as the key for
        // the localized type name.
        return baseType + "Template";
    }

    public String getLocalizedEntityType()
    {
        String loc = getEntityType();
        return NdStrings.lookup(loc);
    }

    protected String getImageBaseName()
    {
        return getBlockResource().getImageBaseName();
    }

    public String getEditorClassName()
    {
        // Produces the fully qualified name of NdDevBlockTemplateResourceEditor, so that editor
        // must keep its name and package.
        return NdDevBlockTemplateResource.class.getName() + "Editor";
    }

    public boolean isEntityContentManagementPropertiesCapable()
    {
        return true;
    }

    public NdInstantiationElement getEntityContentManagementProperties()
    {
        return getBlockResource().getEntityContentManagementProperties();
    }
}
