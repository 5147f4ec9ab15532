/*
 * Presents a repository directory as part of an open project. Most calls pass straight to the
 * wrapped NdDefaultRomDirectory, and entries that come back are wrapped so callers see project
 * objects. Subdirectories become new wrappers, while items go through the project's promItemFor,
 * which hands out one shared item object per location. addItem stores an item built outside the
 * repository: it picks a free name, attaches the item, registers it and fires ITEM_ADDED.
 * removeItem detaches the item, deletes the stored entry and fires ITEM_REMOVED. Absolute lookups
 * are handed to the project so they can reach other directories and sub-projects.
 */
package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContentCodec;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * A directory of an open project, over a repository directory.
 */
public class NdDefaultPromDirectory implements NdPromDirectory, NdRomEntryAttributesSetter, RomEntryHolder
{
    /**
     * Owning project; equals compares it by identity, so wrappers of two project objects never
     * match.
     */
    private final NdDefaultPromProject project;
    /**
     * The repository directory this wraps; every storage call and most queries are delegated to
     * it.
     */
    private final NdDefaultRomDirectory directory;

    public NdDefaultPromDirectory(NdDefaultPromProject project, NdDefaultRomDirectory directory)
    {
        this.project = project;
        this.directory = directory;
    }

    public NdRomEntry getRomEntry()
    {
        return directory;
    }

    public NdDefaultRomDirectory getRomDirectory()
    {
        return directory;
    }

    public NdPromProject getProject()
    {
        return project;
    }

    /** @return the parent directory when it belongs to the project too, else null. */
    public NdPromDirectory getParentDirectory()
    {
        // A parent that no project directory covers gives null, so walking upwards stops at the
        // project's boundary.
        NdRomDirectory p = directory.getParentDirectory();
        return p instanceof NdDefaultRomDirectory && project.contains(p.getLocation())
                ? new NdDefaultPromDirectory(project, (NdDefaultRomDirectory) p) : null;
    }

    /**
     * Turns a repository entry into its project form. A directory gets a new wrapper, an item gets
     * the project's cached object for its location, and any other kind gives null, which callers
     * drop or pass on.
     */
    NdPromEntry wrap(NdRomEntry e)
    {
        if (e instanceof NdDefaultRomDirectory)
            return new NdDefaultPromDirectory(project, (NdDefaultRomDirectory) e);
        if (e instanceof NdDefaultRomItem)
            return project.promItemFor(this, (NdDefaultRomItem) e);
        return null;
    }

    public NdPromEntry[] getEntries() throws NdRomException
    {
        // A fresh list is built on each call; entries that wrap turns into null are left out.
        List<NdPromEntry> r = new ArrayList<NdPromEntry>();
        for (NdRomEntry e : directory.getEntries())
        {
            // a project stored in its own folder is not one of its items
            NdPromEntry p = e.equals(project.getRomEntry()) ? null : wrap(e);
            if (p != null)
                r.add(p);
        }
        return r.toArray(new NdPromEntry[0]);
    }

    public boolean hasEntries() throws NdRomException
    {
        // Wraps every entry just to count them. An empty directory, or one holding only the
        // project's own entry, gives false.
        return getEntries().length > 0;
    }

    public void resetEntries()
    {
        // Delegated to the repository directory; the project calls this for each of its
        // directories when it resets.
        directory.resetEntries();
    }

    public boolean isOperationAllowed(RomOperation operation)
    {
        return operation.isAllowed(directory);
    }

    public void update(com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.update(entries);
    }

    public void cancelCheckOut(com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.cancelCheckOut(entries);
    }

    public boolean isGloballyDeletedItemsDirectory()
    {
        return directory.isGloballyDeletedItemsDirectory();
    }

    public NdRomDirectory createDirectory(String storageName, boolean versioned) throws NdRomException
    {
        // If the created entry is not a repository directory, wrap gives null and this method
        // returns null.
        return (NdRomDirectory) wrap(directory.createDirectory(storageName, versioned));
    }

    public com.quarilix.template.repository.NdRomItem createItem(String storageName, String content,
            NdRepositoryEntryAttribute[] attributes, boolean versioned) throws NdRomException
    {
        // If the created entry is not a NdDefaultRomItem, wrap gives null and so does this method;
        // otherwise the item is the project's cached object.
        return (com.quarilix.template.repository.NdRomItem) wrap(directory.createItem(storageName, content, attributes, versioned));
    }

    public void deleteEntry(String storageName) throws NdRomException
    {
        directory.deleteEntry(storageName);
    }

    public void checkIn(String comment, com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.checkIn(comment, entries);
    }

    public void checkOut(com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.checkOut(entries);
    }

    public void restore(String comment, com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.restore(comment, entries);
    }

    public void delete(com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        directory.delete(entries);
    }

    /** The promoted item comes back as the project's item. */
    public NdRomEntry promote(NdRomEntry entry) throws NdRomException
    {
        // An entry that comes back unchanged, or already in project form, is kept as is. Only a
        // new raw entry is wrapped, so an item ends up as the project's shared object for its
        // location.
        NdRomEntry e = directory.promote(entry);
        return e == entry || e instanceof NdPromEntry ? e : wrap(e);
    }

    /** The versions come back as items of the project, beside the working ones. */
    public NdRomEntry[] getEntriesByVersion(com.quarilix.template.repository.NdRomVersioningEntrySet entries) throws NdRomException
    {
        NdRomEntry[] r = directory.getEntriesByVersion(entries);
        // The directory's array is edited in place and returned. An entry whose store path is a
        // version path gets its own new NdDefaultPromItem rather than the location-keyed cached
        // one, so a past version never takes the working item's place in the project's map.
        // Working entries are wrapped as usual.
        for (int i = 0; i < r.length; i++)
            if (r[i] instanceof NdDefaultRomItem && !(r[i] instanceof NdPromEntry))
                r[i] = com.quarilix.repository.base.internal.NdStoreVersions.isVersionPath(((NdDefaultRomItem) r[i]).getStoreEntry().getPath())
                        ? new NdDefaultPromItem(project, this, (NdDefaultRomItem) r[i]) : wrap(r[i]);
        return r;
    }

    public com.quarilix.repository.base.NdRepositoryVersionHistory[][] getHistories(com.quarilix.template.repository.NdRomEntrySet entries)
            throws NdRomException
    {
        return directory.getHistories(entries);
    }

    public com.quarilix.repository.base.NdRepositoryVersionResultSet[] getOutdatedStatusInfos(
            com.quarilix.template.repository.NdRomEntrySet entries) throws NdRomException
    {
        return directory.getOutdatedStatusInfos(entries);
    }

    public void setDisplayName(String displayName) throws NdRomException
    {
        directory.setDisplayName(displayName);
    }

    public void setProtected(boolean value, boolean recursive) throws NdRomException
    {
        directory.setProtected(value, recursive);
    }

    public void addItem(NdPromItem item) throws NdRomException
    {
        // Only items of this implementation can be added; any other kind fails the cast with
        // ClassCastException.
        NdDefaultPromItem i = (NdDefaultPromItem) item;
        // The item is filed under its content's kind; attributes set on the item before win.
        NdRepositoryEntryAttribute[] given = i.getPendingAttributes();
        // Assumes the item is not stored yet; on a stored item these calls write to its entry
        // instead. Worked order: the pending attributes {A=1} are kept aside, the kind attributes
        // {A=2, K=x} merge in, then {A=1} merges again, giving {A=1, K=x}.
        i.setEntryAttributes(NdRomSchemaSupport.getKindAttributes(i.getItemContent()));
        i.setEntryAttributes(given);
        // The content is serialized before a name is chosen, so a codec failure leaves the
        // directory untouched.
        String text = NdPromItemContentCodec.writeContent(i.getItemContent());
        String name = i.getStorageName();
        // A new item named after its content takes a name that no entry of the directory has yet.
        for (int n = 2; !i.isStorageNameSet()
                && directory.lookupEntry(NdLocationFactory.createLocation(new String[] { name }, false)) != null; n++)
            name = i.getStorageName() + "_" + n;
        NdRomItem stored = directory.createItem(name, text, i.getPendingAttributes(), true);
        // attach must come before register, because register keys the item by a location that only
        // the stored entry provides.
        i.attach(this, (NdDefaultRomItem) stored);
        project.register(i);
        // Listeners hear of the item only once it is stored and registered.
        project.getEventManager().firePromEvent(new NdPromObjectEvent(item, NdPromObjectEvent.ITEM_ADDED));
    }

    public void removeItem(NdPromItem item) throws NdRomException
    {
        ((NdDefaultPromItem) item).detach();
        // detach has already read the content into memory, so the item still holds it after the
        // stored entry is gone and can be added again. The name read here is the storageName that
        // detach keeps.
        directory.deleteEntry(item.getStorageName());
        project.getEventManager().firePromEvent(new NdPromObjectEvent(item, NdPromObjectEvent.ITEM_REMOVED));
    }

    public String[] getManagementPropertyNames() throws NdRomException
    {
        return directory.getManagementPropertyNames();
    }

    public String getManagementPropertyValue(String name) throws NdRomException
    {
        return directory.getManagementPropertyValue(name);
    }

    public NdLocation getLocation()
    {
        return directory.getLocation();
    }

    public String getStorageName()
    {
        return directory.getStorageName();
    }

    public String getDisplayName()
    {
        return directory.getDisplayName();
    }

    public NdRomRoot getRomRoot()
    {
        return directory.getRomRoot();
    }

    public NdWorkspace getWorkspace()
    {
        return directory.getWorkspace();
    }

    public NdWorkspaceEntry getWorkspaceEntry()
    {
        return directory.getWorkspaceEntry();
    }

    public boolean isProtected()
    {
        return directory.isProtected();
    }

    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException
    {
        return directory.getEntryAttributes(names);
    }

    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException
    {
        directory.setEntryAttributes(attributes);
    }

    public NdRepositoryEntryAttribute[] getNonManagementPropertyEntryAttributes() throws NdRomException
    {
        return directory.getNonManagementPropertyEntryAttributes();
    }

    /** @return the project entry at a location relative to this directory, or null. */
    public NdRomEntry lookupEntry(NdLocation location) throws NdRomException
    {
        // Absolute locations may lie outside this directory, so the project resolves them across
        // its directories, sub-projects and system project. Relative ones are looked up below this
        // directory and wrapped, and a miss gives null.
        if (location.isAbsolute())
            return project.lookupEntryByAbsoluteLocation(location);
        return wrap(directory.lookupEntry(location));
    }

    public void reset()
    {
        directory.reset();
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal when both wrap equal repository directories of the same project object; two
        // projects over one folder give unequal wrappers.
        return o instanceof NdDefaultPromDirectory && ((NdDefaultPromDirectory) o).project == project
                && ((NdDefaultPromDirectory) o).directory.equals(directory);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the directory, which fits equals because equal wrappers hold equal
        // directories.
        return directory.hashCode();
    }

    public boolean isOperationAuthorized(com.quarilix.template.repository.security.NdPromAuthorizationRequest request)
    {
        return directory.isOperationAuthorized(request);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
