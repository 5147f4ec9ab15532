package com.quarilix.repository.naming;

import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;

/**
 * A reference to a repository item (a template, mostly) by its location, which may carry an
 * internal part naming an element inside the item. A reference by name names a template inside an
 * item: by its name alone (local to the template that reads it), or after the item's id and a dot
 * ("<item id>.<name>"), as metaphor bindings name their code templates. Equal references have equal
 * string forms.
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

    /** For a reference by name, the names after the item id (the whole name when it has no dot). */
    public NdLocation getInternalLocation()
    {
        if (!isByName())
            return location.isInternal() ? location : location.getInternalLocation();
        String name = toString();
        return NdLocationFactory.createInternalLocation(name.substring(name.indexOf('.') + 1).split("\\."));
    }

    /** @return for a reference "<item id>.<name>", the reference of the item; else null */
    public NdRepositoryItemReference getItemReference()
    {
        String name = toString();
        return !isByName() || name.indexOf('.') < 0 ? null
                : new NdRepositoryItemReference(NdLocationFactory.createLocation(name.substring(0, name.indexOf('.'))));
    }

    /** A reference by name: one relative component and no internal part. */
    private boolean isByName()
    {
        return !location.isAbsolute() && !location.isInternal() && location.getComponentLength() == 1
                && location.getInternalLocation() == null;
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
