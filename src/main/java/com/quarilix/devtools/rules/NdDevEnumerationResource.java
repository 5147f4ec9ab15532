/*
 * Abstract base for enumeration resources whose children are enumeration items and placeholders.
 * It reports the entity type "enumeration", finds its runtime counterpart through the session
 * object manager, and routes editing to one editor class named after this base.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.objects.bom.NdPromEnumeration;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationContent;

public abstract class NdDevEnumerationResource extends NdDevSrlResource
{

    public NdDevEnumerationResource(NdDevResourceManager rm, NdPromSrlEnumerationContent promCont)
    {
        super(rm, promCont);
    }

    public NdDevEnumerationResource(NdDevResourceManager rm, NdPromEnumeration promEnumeration)
    {
        super(rm, promEnumeration);
    }

    public Object lookupExecutionEntity()
    {
        return NdDevSessionObjectManager.lookupEnumeration(this);
    }

    public String getEntityType()
    {
        return "enumeration";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("enumeration");
    }

    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource rsrc)
    {
        // Returns every child as a possible insertion position, whatever the class of rsrc.
        return getResources();
    }

    public NdDevEnumerationItemResource[] getEnumerationItems()
    {
        // Copied into a typed array because getResources returns the base resource type.
        // System.arraycopy throws ArrayStoreException if an element is not an enumeration item.
        NdDevResource res[] = getResources(NdDevEnumerationItemResource.class);
        NdDevEnumerationItemResource eis[] = new NdDevEnumerationItemResource[res.length];
        System.arraycopy(res, 0, eis, 0, res.length);
        return eis;
    }

    public boolean canContainResourceClass(Class possibleChildResourceClass)
    {
        // Any enumeration item subclass is accepted, but placeholders are matched by exact class
        // only. For example, NdDevEnumerationItemEntityPlaceholderResource is rejected here.
        return NdDevEnumerationItemResource.class.isAssignableFrom(possibleChildResourceClass) || NdDevEntityPlaceholderResource.class == possibleChildResourceClass;
    }

    public boolean isTransferable()
    {
        return true;
    }

    protected String getImageBaseName()
    {
        return "Enumeration";
    }

    /**
     * Built from the base class, so every subclass gets
     * "com.quarilix.devtools.rules.NdDevEnumerationResourceEditor".
     */
    public String getEditorClassName()
    {
        return NdDevEnumerationResource.class.getName() + "Editor";
    }

    public boolean isEnumerationResource()
    {
        return true;
    }
}
