/*
 * Abstract base for enumeration item resources, which can wrap template content, a repository
 * enumeration item or an external item. It reports the entity type "enumeration_item" with a
 * localized name and uses the EnumerationItem image. It finds its runtime counterpart through the
 * session object manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.objects.base.NdExternalEnumerationItem;
import com.quarilix.template.repository.objects.bom.NdPromEnumerationItem;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;

public abstract class NdDevEnumerationItemResource extends NdDevSrlResource
{

    public NdDevEnumerationItemResource(NdDevResourceManager rm, NdPromSrlEnumerationItemContent promCont)
    {
        super(rm, promCont);
    }

    public NdDevEnumerationItemResource(NdDevResourceManager rm, NdPromEnumerationItem promEnumerationItem)
    {
        super(rm, promEnumerationItem);
    }

    public NdDevEnumerationItemResource(NdDevResourceManager rm, NdExternalEnumerationItem ei)
    {
        super(rm, ei);
    }

    public String getEntityType()
    {
        return "enumeration_item";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.get("enumeration_item");
    }

    /**
     * Inherited items never allow fast lookup, whatever the base class allows.
     */
    public boolean isFastLookupAllowed()
    {
        return super.isFastLookupAllowed() && !isInherited();
    }

    public Object lookupExecutionEntity()
    {
        return NdDevSessionObjectManager.lookupEnumerationItem(this);
    }

    protected String getImageBaseName()
    {
        return "EnumerationItem";
    }

    public boolean isTransferable()
    {
        return true;
    }

    public boolean isEnumerationItemResource()
    {
        return true;
    }
}
