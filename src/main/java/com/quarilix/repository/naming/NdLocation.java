package com.quarilix.repository.naming;

import java.io.Serializable;

import java.util.Arrays;

import com.quarilix.repository.base.NdRepositoryException;

/**
 * An immutable path into a repository: a list of external components (folders and items),
 * absolute or relative to a project, optionally followed by an internal location that names an
 * element inside the item's content. An internal-only location has no external part.
 * The string form is "/a/b" (absolute) or "a/b" (relative), with "#x/y" for the internal part;
 * an internal-only location reads "x/y", the path of names inside its item.
 */
public final class NdLocation implements java.io.Serializable
{
    public static final char SEPARATOR = '/';
    public static final char INTERNAL_SEPARATOR = '#';

    private final String[] components;
    private final boolean absolute;
    private final boolean internal;
    private final NdLocation internalLocation;

    NdLocation(String[] components, boolean absolute, boolean internal, NdLocation internalLocation)
    {
        this.components = components.clone();
        this.absolute = absolute;
        this.internal = internal;
        this.internalLocation = internalLocation;
    }

    public boolean isInternal()
    {
        return internal;
    }

    public boolean isAbsolute()
    {
        return absolute;
    }

    public String[] getComponents()
    {
        return components.clone();
    }

    public int getComponentLength()
    {
        return components.length;
    }

    public String getComponent(int index)
    {
        return components[index];
    }

    public String getLastComponent()
    {
        return components.length == 0 ? null : components[components.length - 1];
    }

    public NdLocation getInternalLocation()
    {
        return internalLocation;
    }

    /** @throws NdRepositoryException when the component is empty or holds a separator */
    public NdLocation appendExternalComponent(String component) throws NdRepositoryException
    {
        return appendExternalComponents(new String[] { component });
    }

    /** @throws NdRepositoryException when a component is empty or holds a separator */
    public NdLocation appendExternalComponents(String[] more) throws NdRepositoryException
    {
        for (String m : more)
            if (m == null || m.length() == 0 || m.indexOf(SEPARATOR) >= 0 || m.indexOf(INTERNAL_SEPARATOR) >= 0)
                throw new NdRepositoryException("Not a location component: \"" + m + "\"");
        return child(more);
    }

    /** @return this location with the components added, as they are. */
    public NdLocation child(String... more)
    {
        String[] c = Arrays.copyOf(components, components.length + more.length);
        System.arraycopy(more, 0, c, components.length, more.length);
        return new NdLocation(c, absolute, internal, internalLocation);
    }

    /** @throws NdRepositoryException when the location has no external component */
    public NdLocation removeLastExternalComponent() throws NdRepositoryException
    {
        if (components.length == 0 || internal)
            throw new NdRepositoryException("The location " + this + " has no component to remove");
        return parent();
    }

    /** @return the location of the parent; the root for the root. */
    public NdLocation parent()
    {
        if (components.length == 0)
            return this;
        return new NdLocation(Arrays.copyOf(components, components.length - 1), absolute, internal, null);
    }

    /** Adds a component to the internal part: to this location itself when it is internal. */
    public NdLocation appendInternalComponent(String component)
    {
        if (internal)
            return child(component);
        NdLocation in = internalLocation == null
                ? NdLocationFactory.createInternalLocation(component)
                : internalLocation.appendInternalComponent(component);
        return new NdLocation(components, absolute, false, in);
    }

    /** @return whether the given location lies at or below this one. */
    public boolean isPrefixOf(NdLocation other)
    {
        if (other == null || other.absolute != absolute || other.components.length < components.length)
            return false;
        for (int i = 0; i < components.length; i++)
            if (!components[i].equals(other.components[i]))
                return false;
        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof NdLocation))
            return false;
        NdLocation l = (NdLocation) o;
        return l.absolute == absolute && l.internal == internal && Arrays.equals(l.components, components)
                && (internalLocation == null ? l.internalLocation == null : internalLocation.equals(l.internalLocation));
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(components) * 31 + (absolute ? 1 : 0) + (internalLocation == null ? 0 : internalLocation.hashCode());
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        if (absolute && !internal)
            b.append(SEPARATOR);
        for (int i = 0; i < components.length; i++)
        {
            if (i > 0)
                b.append(SEPARATOR);
            b.append(components[i]);
        }
        if (internalLocation != null)
            b.append(INTERNAL_SEPARATOR).append(internalLocation);
        return b.toString();
    }
    public NdLocation appendInternalComponents(String[] more)
    {
        NdLocation l = this;
        for (String c : more)
            l = l.appendInternalComponent(c);
        return l;
    }

}
