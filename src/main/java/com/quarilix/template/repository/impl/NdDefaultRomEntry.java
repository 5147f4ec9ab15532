/*
 * Base for object-model entries. Each one wraps a store entry and forwards names, location,
 * workspace and attributes to it, turning repository exceptions into NdRomException or, for
 * single-attribute reads, into a fallback value. Every entry knows its root and its parent
 * directory. Location lookups are handed to the parent or the root, which do the search.
 * Management properties are attributes whose ids carry the management prefix; they are stored with
 * the prefix and named without it. Equality goes by root identity and location, so two wrappers of
 * the same store entry compare equal.
 */
package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.internal.NdStoreEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRoot;

/**
 * The repository object model entry over a store workspace entry.
 */
public abstract class NdDefaultRomEntry implements NdRomEntry, NdRomEntryAttributesSetter
{
    protected final NdDefaultRomRoot root;
    protected final NdDefaultRomDirectory parent;
    /**
     * All reads and writes of names, attributes and location go through this store entry.
     */
    protected NdStoreEntry entry;

    protected NdDefaultRomEntry(NdDefaultRomRoot root, NdDefaultRomDirectory parent, NdStoreEntry entry)
    {
        // A null root marks this entry as the root itself, which works only when this object is an
        // NdDefaultRomRoot; every other entry gets the root its creator passes.
        this.root = root == null ? (NdDefaultRomRoot) this : root;
        this.parent = parent;
        this.entry = entry;
    }

    public NdStoreEntry getStoreEntry()
    {
        return entry;
    }

    public NdLocation getLocation()
    {
        return entry.getLocation();
    }

    public String getStorageName()
    {
        return entry.getName();
    }

    public String getDisplayName()
    {
        try
        {
            String d = entry.getEntryAttributeValue(DISPLAY_NAME_ATTRIBUTE);
            // A missing or empty display-name attribute falls back to the storage name, and so
            // does a failed read.
            return d != null && d.length() > 0 ? d : getStorageName();
        }
        catch (NdRepositoryException e)
        {
            return getStorageName();
        }
    }

    public void setDisplayName(String displayName) throws NdRomException
    {
        // A null or empty display name reads back as the storage name in getDisplayName.
        setEntryAttributes(new NdRepositoryEntryAttribute[] { new NdRepositoryEntryAttribute(DISPLAY_NAME_ATTRIBUTE, displayName) });
    }

    public NdRomDirectory getParentDirectory()
    {
        return parent;
    }

    public NdRomRoot getRomRoot()
    {
        return root;
    }

    public NdWorkspace getWorkspace()
    {
        return entry.getWorkspace();
    }

    public NdWorkspaceEntry getWorkspaceEntry()
    {
        return entry;
    }

    public boolean isProtected()
    {
        // Only the exact value "true" counts; null, any other value or a failed read means
        // unprotected.
        return "true".equals(attribute(PROTECTED_ATTRIBUTE));
    }

    protected String attribute(String name)
    {
        try
        {
            return entry.getEntryAttributeValue(name);
        }
        catch (NdRepositoryException e)
        {
            // Turns repository errors into null, so callers cannot tell an unreadable attribute
            // from a missing one.
            return null;
        }
    }

    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException
    {
        try
        {
            return entry.getEntryAttributes(names);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException
    {
        try
        {
            entry.setEntryAttributes(attributes);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    public NdRepositoryEntryAttribute[] getNonManagementPropertyEntryAttributes() throws NdRomException
    {
        List<NdRepositoryEntryAttribute> r = new ArrayList<NdRepositoryEntryAttribute>();
        // Keeps each attribute whose id lacks the management prefix; getManagementPropertyNames
        // takes the complement.
        for (NdRepositoryEntryAttribute a : getEntryAttributes(null))
            if (!a.getAttbId().startsWith(NdRomItem.MANAGEMENT_PROPERTY_PREFIX))
                r.add(a);
        return r.toArray(new NdRepositoryEntryAttribute[0]);
    }

    public String[] getManagementPropertyNames() throws NdRomException
    {
        List<String> r = new ArrayList<String>();
        for (NdRepositoryEntryAttribute a : getEntryAttributes(null))
            if (a.getAttbId().startsWith(NdRomItem.MANAGEMENT_PROPERTY_PREFIX))
                r.add(a.getAttbId().substring(NdRomItem.MANAGEMENT_PROPERTY_PREFIX.length()));
        return r.toArray(new String[0]);
    }

    public String getManagementPropertyValue(String name) throws NdRomException
    {
        return attribute(NdRomItem.MANAGEMENT_PROPERTY_PREFIX + name);
    }

    public NdRomEntry lookupEntry(NdLocation location) throws NdRomException
    {
        // A relative location is resolved by the parent directory, so it is relative to the
        // directory holding this entry; an entry with no parent hands it to the root.
        if (location.isAbsolute())
            return root.lookupEntry(location);
        return parent == null ? root.lookupEntry(location) : parent.lookupEntry(location);
    }

    public boolean isOperationAuthorized(com.quarilix.template.repository.security.NdPromAuthorizationRequest request)
    {
        com.quarilix.template.repository.security.NdPromAuthorizationManager m =
                root.getConnectionContext().getPromAuthorizationManager();
        // With no authorization manager in the connection context, every request is authorized.
        return m == null || m.isOperationAuthorized(request);
    }

    /**
     * Nothing is cached at this level; NdDefaultRomDirectory overrides this to drop its entries.
     */
    public void reset()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        // Roots are compared by identity, so entries under different roots are never equal, even
        // at the same location.
        return o instanceof NdDefaultRomEntry && ((NdDefaultRomEntry) o).root == root
                && ((NdDefaultRomEntry) o).getLocation().equals(getLocation());
    }

    @Override
    public int hashCode()
    {
        // Uses only the location, which agrees with equals because equal entries share a location.
        return getLocation().hashCode();
    }

    @Override
    public String toString()
    {
        // Reads the display-name attribute from the store on each call.
        return getDisplayName();
    }
}
