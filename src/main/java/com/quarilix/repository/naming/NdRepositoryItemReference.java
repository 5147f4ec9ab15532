package com.quarilix.repository.naming;

import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;

/**
 * A reference to a repository item (a template, mostly) by its location, which may carry an
 * internal part naming an element inside the item. Equal references have equal string forms.
 */
public class NdRepositoryItemReference implements NdReference, java.io.Serializable
{
    private final NdLocation location;

    public NdRepositoryItemReference(NdLocation location)
    {
        this.location = location;
    }

    public NdLocation getLocation()
    {
        return location;
    }

    public NdLocation getInternalLocation()
    {
        return location.isInternal() ? location : location.getInternalLocation();
    }

    /**
     * @return the template the reference names in the manager, else, for a reference by absolute
     *         location, the template stored there; null when there is none
     */
    public NdTemplate lookupTemplate(NdTemplateManager templateManager) throws com.quarilix.template.engine.NdInvalidTemplateException
    {
        NdTemplate template = templateManager.lookupTemplate(this);
        if (template != null || !location.isAbsolute())
            return template;
        try
        {
            return templateManager.loadTemplate(location);
        }
        catch (com.quarilix.template.engine.NdTemplateException e)
        {
            return null;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NdRepositoryItemReference && o.toString().equals(toString());
    }

    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        return location.toString();
    }
}
