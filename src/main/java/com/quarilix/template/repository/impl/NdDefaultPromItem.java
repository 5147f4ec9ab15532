/*
 * Wraps one repository item for an open project, or stands alone as a new item not yet stored.
 * While unstored (item null), it keeps its name, content and attributes in memory. A directory's
 * addItem calls attach to bind it to the stored entry, and detach undoes that on removal. The
 * parsed content is read lazily from the stored text and kept until revert or setContent clears
 * it. save writes the held content and management properties back, then fires ITEM_SAVED. Methods
 * that need storage go through stored(), which throws while the item is unstored.
 */
package com.quarilix.template.repository.impl;

import java.util.Date;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromItemContentCodec;
import com.quarilix.template.repository.NdPromItemStorageContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.events.NdPromManagementPropertiesChangedEvent;
import com.quarilix.template.repository.events.NdPromObjectEvent;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.util.NdPromManagementPropertyUtil;

/**
 * An item of an open project. A new item (see NdPromProjectUtil.newItem) holds its content and
 * attributes until a project directory adds it.
 */
public class NdDefaultPromItem implements NdPromItemEntry, NdRomEntryAttributesSetter, RomEntryHolder, NdInstantiationModelListener
{
    private final NdDefaultPromProject project;
    /**
     * Null while the item is new, and again after detach.
     */
    private NdDefaultPromDirectory directory;
    /**
     * The stored repository item; null means not stored, and many methods branch on that.
     */
    private NdDefaultRomItem item;
    /**
     * Null means no explicit name, and getStorageName then derives one from the content.
     */
    private String storageName;
    /**
     * Attributes gathered before storing; addItem stores them and getDisplayName reads them.
     */
    private NdRepositoryEntryAttribute[] pendingAttributes = new NdRepositoryEntryAttribute[0];
    /**
     * Parsed content; null means not read yet, or dropped, so getItemContent parses the stored
     * text again.
     */
    private NdPromItemContent content;
    /**
     * This item is registered as a listener on it; setEntryManagementProperties moves that
     * registration when the value changes.
     */
    private NdInstantiation entryManagementProperties;
    /**
     * Template returned by getItemStorageContent; cleared whenever the content changes.
     */
    private NdPromTemplate storageTemplate;
    /**
     * Volatile because save sets it without holding the monitor, and isBeingSaved may read it from
     * other threads.
     */
    private volatile boolean beingSaved;
    /**
     * Set by detach so that save writes nothing for a removed item.
     */
    private boolean removed;

    public NdDefaultPromItem(NdDefaultPromProject project, NdDefaultPromDirectory directory, NdDefaultRomItem item)
    {
        this.project = project;
        this.directory = directory;
        this.item = item;
        this.storageName = item.getStorageName();
    }

    /** A new item, not yet stored. */
    public NdDefaultPromItem(NdDefaultPromProject project, String storageName, NdPromItemContent content)
    {
        // storageName may be null; the name is then taken from the content.
        this.project = project;
        this.storageName = storageName;
        this.content = content;
    }

    /**
     * Binds the item to its stored entry. It is also used when a removed item is added again,
     * which is why removed is reset.
     */
    void attach(NdDefaultPromDirectory directory, NdDefaultRomItem item)
    {
        this.directory = directory;
        this.item = item;
        this.storageName = item.getStorageName();
        removed = false;
    }

    /** Its directory removed it: it keeps its content, so that a directory can add it again, and a save stores nothing. */
    void detach() throws NdRomException
    {
        // Loads the content while the stored entry still exists; afterwards getItemContent would
        // throw, with nothing left to read from.
        getItemContent();
        directory = null;
        item = null;
        removed = true;
    }

    public void setStorageName(String storageName)
    {
        // Once stored, the name belongs to the repository entry.
        if (item != null)
            throw new IllegalStateException("A stored item is renamed through its directory");
        this.storageName = storageName;
    }

    NdRepositoryEntryAttribute[] getPendingAttributes()
    {
        return pendingAttributes;
    }

    private NdDefaultRomItem stored() throws NdRomException
    {
        if (item == null)
            throw new NdRomException("The item " + storageName + " is not stored in a directory yet");
        return item;
    }

    public NdPromProject getProject()
    {
        return project;
    }

    public NdPromDirectory getParentDirectory()
    {
        return directory;
    }

    public String getVersionId()
    {
        // Gives no version for an unstored item, or when the workspace entry is not an item.
        if (item == null || !(item.getWorkspaceEntry() instanceof com.quarilix.repository.base.NdWorkspaceItem))
            return null;
        com.quarilix.repository.base.NdRepositoryVersionResultSet s =
                ((com.quarilix.repository.base.NdWorkspaceItem) item.getWorkspaceEntry()).getStatusInfo();
        return s == null ? null : s.getWorkingVersionId();
    }

    public NdRomEntry getRomEntry()
    {
        return item;
    }

    public synchronized NdPromItemContent getItemContent() throws NdRomException
    {
        // The first call parses the stored text. An unstored item with no content throws here
        // through stored().
        if (content == null)
            content = NdPromItemContentCodec.readContent(this, stored().getContent());
        return content;
    }

    public synchronized void setItemContent(NdPromItemContent content)
    {
        this.content = content;
        // An old storage template would not match the new content, so it is rebuilt on demand.
        storageTemplate = null;
    }

    /** @return the text of the content held, as edited; the stored text while none was read */
    public synchronized String getContent() throws NdRomException
    {
        // When nothing has been parsed, the stored text is returned as is, which skips a parse and
        // re-serialize.
        if (item == null || content != null)
            return NdPromItemContentCodec.writeContent(getItemContent());
        return item.getContent();
    }

    /** Replaces the stored text; the content is read from it again on next use. */
    public synchronized void setContent(String text) throws NdRomException
    {
        // Throws for an unstored item. Clearing content makes the next getItemContent parse the
        // new text, and unsaved edits are lost.
        stored().setContent(text);
        content = null;
    }

    public void save() throws NdRomException
    {
        // The flag covers the whole write, and finally clears it even when a write throws.
        beingSaved = true;
        try
        {
            NdPromItemContent c;
            NdInstantiation properties;
            // The snapshot is taken under the monitor, and the writes run outside it, so
            // synchronized getters are not held up by repository calls.
            synchronized (this)
            {
                c = content;
                properties = entryManagementProperties;
            }
            // Null content means nothing was read or edited, so the stored text is left alone. An
            // item that was never stored but holds content throws here through stored().
            if (c != null && !removed)
                stored().setContent(NdPromItemContentCodec.writeContent(c));
            if (properties != null && !removed)
                setEntryAttributes(NdPromManagementPropertyUtil.toEntryAttributes(properties));
        }
        finally
        {
            beingSaved = false;
        }
        // Fired only when no write threw, after the flag is cleared; a removed item still fires
        // it.
        project.getEventManager().firePromEvent(new NdPromObjectEvent(this, NdPromObjectEvent.ITEM_SAVED));
    }

    public boolean isBeingSaved()
    {
        return beingSaved;
    }

    public synchronized void revert()
    {
        // Drops edits in memory only; the next reads parse the stored content and properties
        // again.
        content = null;
        storageTemplate = null;
        setEntryManagementProperties(null);
    }

    public void synchronize()
    {
        // Clears the held state first, then resets the stored item, so both are read afresh.
        revert();
        if (item != null)
            item.reset();
    }

    /** @return whether the content held is the stored one: nothing read, or read and unchanged. */
    public synchronized boolean isSynchronized()
    {
        // Cases: stored with nothing read gives true, and unstored gives false. Otherwise the
        // serialized held content is compared with the stored text, so a parse that serializes
        // differently counts as out of sync.
        if (content == null || item == null)
            return item != null;
        try
        {
            return NdPromItemContentCodec.writeContent(content).equals(item.getContent());
        }
        catch (NdRomException e)
        {
            // A failure to read the stored text counts as not synchronized.
            return false;
        }
    }

    /** @return the entry management properties set, or else those the stored item carries */
    public synchronized NdInstantiation getEntryManagementProperties() throws NdRomException
    {
        // Read once from the stored entry and cached; an unstored item gets null until properties
        // are set.
        if (entryManagementProperties == null && item != null)
            setEntryManagementProperties(NdPromManagementPropertyUtil.readEntryManagementProperties(this));
        return entryManagementProperties;
    }

    public void setEntryManagementProperties(NdInstantiation properties)
    {
        NdInstantiation old = this.entryManagementProperties;
        // The old instantiation stops notifying this item, unless it is the one being set again.
        if (old != null && old != properties)
            old.removeListener(this);
        this.entryManagementProperties = properties;
        if (properties != null)
            properties.addListener(this);
    }

    /** A change of its entry management properties is told to the project's management properties listeners. */
    public void valueChanged(NdValueChangedEvent event)
    {
        // Exactly one of the two engine events is passed; the other is null.
        project.getEventManager().fireManagementPropertiesChanged(new NdPromManagementPropertiesChangedEvent(this, event, null));
    }

    public void structureChanged(NdStructureChangedEvent event)
    {
        project.getEventManager().fireManagementPropertiesChanged(new NdPromManagementPropertiesChangedEvent(this, null, event));
    }

    /**
     * @return the template that the stored content follows, when one was set; else the item's
     *         template or instance; an entity of its own is held in a fixed template of it.
     */
    public NdPromItemStorageContent getItemStorageContent() throws NdRomException
    {
        // An entity content gets a template built around it once, kept in storageTemplate until
        // setItemContent or revert clears it.
        if (storageTemplate == null && getItemContent() instanceof NdPromEntityContent)
        {
            NdPromEntityContent entity = (NdPromEntityContent) getItemContent();
            (storageTemplate = new NdPromTemplate(entity.getType(), entity.getSubType(), true, null)).setEntityContent(entity);
        }
        if (storageTemplate != null)
            return storageTemplate;
        // Otherwise the content itself is returned when it is storage content; else null.
        return getItemContent() instanceof NdPromItemStorageContent ? (NdPromItemStorageContent) getItemContent() : null;
    }

    public void setItemStorageContent(NdPromTemplate template)
    {
        this.storageTemplate = template;
    }

    public NdLocation getLocation()
    {
        return item != null ? item.getLocation() : null;
    }

    public String getStorageName()
    {
        // Example: with no name set and content named Pricing, the name is Pricing; with unnamed
        // content or none, it is item.
        if (storageName == null)
        {
            String name = content instanceof NdPromNamed ? ((NdPromNamed) content).getName() : null;
            return name == null ? "item" : name;
        }
        return storageName;
    }

    boolean isStorageNameSet()
    {
        return storageName != null;
    }

    public String getDisplayName()
    {
        if (item != null)
            return item.getDisplayName();
        // Before storing, a display-name attribute set on the item takes precedence over the
        // storage name.
        for (NdRepositoryEntryAttribute a : pendingAttributes)
            if (a.getAttbId().equals(DISPLAY_NAME_ATTRIBUTE))
                return a.getAttbValue();
        return getStorageName();
    }

    public NdRomRoot getRomRoot()
    {
        return item != null ? item.getRomRoot() : project.getRomRoot();
    }

    public NdWorkspace getWorkspace()
    {
        return project.getWorkspace();
    }

    public NdWorkspaceEntry getWorkspaceEntry()
    {
        return item != null ? item.getWorkspaceEntry() : null;
    }

    public boolean isProtected()
    {
        return item != null && item.isProtected();
    }

    public void setProtected(boolean value) throws NdRomException
    {
        stored().setProtected(value);
    }

    public boolean isLogicallyDeleted()
    {
        return item != null && item.isLogicallyDeleted();
    }

    public Date getLastModified() throws NdRomException
    {
        return stored().getLastModified();
    }

    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException
    {
        return stored().getEntryAttributes(names);
    }

    /** Sets attributes; on a new item they are kept until it is stored. */
    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException
    {
        // Stored items write straight through, with no merging.
        if (item != null)
        {
            item.setEntryAttributes(attributes);
            return;
        }
        // The LinkedHashMap keeps ids in the order first seen, and a later value replaces an
        // earlier one. Example: pending {a=1, b=2} plus new {b=3, c=null} gives {a=1, b=3}; a null
        // value removes its id.
        java.util.Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        for (NdRepositoryEntryAttribute a : pendingAttributes)
            m.put(a.getAttbId(), a.getAttbValue());
        for (NdRepositoryEntryAttribute a : attributes)
            m.put(a.getAttbId(), a.getAttbValue());
        java.util.List<NdRepositoryEntryAttribute> l = new java.util.ArrayList<NdRepositoryEntryAttribute>();
        for (java.util.Map.Entry<String, String> e : m.entrySet())
            if (e.getValue() != null)
                l.add(new NdRepositoryEntryAttribute(e.getKey(), e.getValue()));
        pendingAttributes = l.toArray(new NdRepositoryEntryAttribute[0]);
    }

    public NdRepositoryEntryAttribute[] getNonManagementPropertyEntryAttributes() throws NdRomException
    {
        return stored().getNonManagementPropertyEntryAttributes();
    }

    public String[] getManagementPropertyNames() throws NdRomException
    {
        return stored().getManagementPropertyNames();
    }

    public String getManagementPropertyValue(String name) throws NdRomException
    {
        return stored().getManagementPropertyValue(name);
    }

    public NdRomEntry lookupEntry(NdLocation location) throws NdRomException
    {
        // A new or detached item has no directory, so relative locations are resolved from the
        // project instead.
        return location.isAbsolute() || directory == null ? project.lookupEntryByAbsoluteLocation(location)
                : directory.lookupEntry(location);
    }

    /** Forgets what was read of the stored item (its state), keeping the content the builder holds: synchronize drops that. */
    public void reset()
    {
        if (item != null)
            item.reset();
    }

    @Override
    public boolean equals(Object o)
    {
        // An unstored item equals only itself. Stored items are equal when they wrap equal entries
        // of the same project object.
        return o == this || o instanceof NdDefaultPromItem && ((NdDefaultPromItem) o).project == project && item != null
                && item.equals(((NdDefaultPromItem) o).item);
    }

    @Override
    public int hashCode()
    {
        // Matches equals: stored items hash by entry, unstored ones by identity. The hash
        // therefore changes at attach, so a hash-keyed set that took the item before storing won't
        // find it afterwards.
        return item != null ? item.hashCode() : System.identityHashCode(this);
    }

    public boolean isOperationAuthorized(com.quarilix.template.repository.security.NdPromAuthorizationRequest request)
    {
        // Authorization is decided by the project, not by this item's entry.
        return project.isOperationAuthorized(request);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
