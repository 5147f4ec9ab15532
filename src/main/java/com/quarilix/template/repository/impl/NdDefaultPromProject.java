/*
 * Opens a project from its stored definition and presents the repository directories it names as
 * project directories. Their items are cached one per location in a shared map. Lookups walk the
 * project's own directories, then its sub-projects, and for locations in the system folder the
 * system project; sub-projects and the system project are created once and kept. Edits to the
 * definition stay in memory until save writes them. Helpers such as the template manager, BOM
 * support and project attributes are made lazily, and error listeners and an explicit lock are
 * offered to callers.
 */
package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromEventManager;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromInvalidProjectException;
import com.quarilix.template.repository.NdPromProjectInvalidDirectoryException;
import com.quarilix.template.repository.NdPromProjectInvalidSubProjectException;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromItemStorageContent;
import com.quarilix.template.repository.NdPromTextItemContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectErrorEvent;
import com.quarilix.template.repository.NdPromProjectErrorListener;
import com.quarilix.template.repository.NdPromProjectReleaseManager;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContentImpl;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.security.NdPromProjectFilterReadAuthorizationRequest;
import com.quarilix.template.repository.security.NdPromProjectFilterWriteAuthorizationRequest;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * An open project: it reads its definition (see NdPromProjectDefinition) from its item and gives
 * the directories it names, with their items. A directory named by the definition that is not in
 * the repository makes the project invalid; it is then opened without that directory.
 */
public class NdDefaultPromProject implements NdPromRulesProject, NdRomEntryAttributesSetter, RomEntryHolder
{
    private final NdDefaultRomConnectionContext context;
    private final NdDefaultRomProject romProject;
    /**
     * In-memory definition; edits change it directly, and save writes it back.
     */
    private final NdPromProjectDefinition definition;
    /**
     * Only the named directories found in the repository; invalidDirectories compares this list
     * with the definition.
     */
    private final List<NdDefaultPromDirectory> directories = new ArrayList<NdDefaultPromDirectory>();
    /**
     * One item object per location, guarded by the map's own monitor. reset clears it, so item
     * objects are made again afterwards.
     */
    private final Map<NdLocation, NdDefaultPromItem> items = new HashMap<NdLocation, NdDefaultPromItem>();
    private final NdDefaultPromEventManager eventManager = new NdDefaultPromEventManager();
    private final List<NdPromProjectErrorListener> errorListeners = new CopyOnWriteArrayList<NdPromProjectErrorListener>();
    /**
     * Taken and released by callers through acquireLock and releaseLock; it is separate from the
     * monitor used by synchronized methods.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private NdTemplateManager templateManager;
    private NdPromBomSupport bomSupport;
    private NdProjectAttributes projectAttributes;
    private NdInstantiation projectManagementProperties;
    /**
     * Cached after the first successful lookup. It stays null while no system project exists, so
     * the lookup is repeated next time.
     */
    private NdPromProject systemProject;
    /**
     * Sub-projects by location, so a location asked for again gets the same object.
     */
    private final Map<NdLocation, NdPromProject> subProjects = new HashMap<NdLocation, NdPromProject>();
    /**
     * Starts true; mergeBoms clears it.
     */
    private boolean bomMergeNeeded = true;
    private boolean disposed;

    public NdDefaultPromProject(NdDefaultRomConnectionContext context, NdRomProject romProject) throws NdRomException
    {
        this.context = context;
        this.romProject = (NdDefaultRomProject) romProject;
        // The stored text is parsed once here; only revert reads it again.
        this.definition = NdPromProjectDefinition.parse(romProject.getContent());
        readDirectories();
    }

    /** Finds the directories that the definition names; those not in the repository are left out. */
    private synchronized void readDirectories()
    {
        // Rebuilt from scratch so the list follows the current definition after setItemContent.
        directories.clear();
        for (NdLocation l : definition.getDirectories())
        {
            try
            {
                NdRomEntry e = context.getRoot().lookupEntry(l);
                // An entry that is not a repository directory is left out, just like a missing
                // one.
                if (e instanceof NdDefaultRomDirectory)
                    directories.add(new NdDefaultPromDirectory(this, (NdDefaultRomDirectory) e));
            }
            catch (NdRomException e)
            {
                // left out: getDirectories reports it
            }
        }
    }

    /** @return the directory locations of the definition that are not in the repository. */
    private NdLocation[] invalidDirectories()
    {
        List<NdLocation> invalid = new ArrayList<NdLocation>();
        for (NdLocation l : definition.getDirectories())
        {
            boolean found = false;
            // A named location counts as found when a kept directory's location equals it.
            for (NdDefaultPromDirectory d : directories)
                found |= d.getLocation().equals(l);
            if (!found)
                invalid.add(l);
        }
        return invalid.toArray(new NdLocation[0]);
    }

    NdDefaultPromItem promItemFor(NdDefaultPromDirectory directory, NdDefaultRomItem item)
    {
        // Synchronized on the map so two threads asking for the same location get the same object.
        synchronized (items)
        {
            NdDefaultPromItem i = items.get(item.getLocation());
            // Example: the first request for location X creates and caches the item, and later
            // requests get that object, even through another directory wrapper.
            if (i == null)
                items.put(item.getLocation(), i = new NdDefaultPromItem(this, directory, item));
            return i;
        }
    }

    /** An item that a directory of the project stored is the one its location gives from then on. */
    void register(NdDefaultPromItem item)
    {
        synchronized (items)
        {
            // Keyed by the location attach set; a registered item replaces any object cached there
            // before.
            items.put(item.getLocation(), item);
        }
    }

    /** @return whether the location lies in one of the project's directories. */
    boolean contains(NdLocation location)
    {
        // A prefix test, so a location inside a subfolder of a project directory counts too.
        for (NdDefaultPromDirectory d : directories)
            if (d.getLocation().isPrefixOf(location))
                return true;
        return false;
    }

    /** A project's content is its definition, as text. */
    public synchronized NdPromItemContent getItemContent()
    {
        // A new content object on each call, formatted from the in-memory definition, so unsaved
        // edits show.
        return new NdPromTextItemContent(this, definition.format());
    }

    /** Takes a new definition from text content. */
    public synchronized void setItemContent(NdPromItemContent content)
    {
        // Other content kinds are ignored.
        if (content instanceof NdPromTextItemContent)
        {
            NdPromProjectDefinition d = NdPromProjectDefinition.parse(((NdPromTextItemContent) content).getText());
            // The final definition object is updated in place, part by part, rather than replaced.
            definition.getDirectories().clear();
            definition.getDirectories().addAll(d.getDirectories());
            definition.getSubProjects().clear();
            definition.getSubProjects().addAll(d.getSubProjects());
            definition.setFilter(d.getFilter());
            definition.getClasspath().clear();
            definition.getClasspath().addAll(d.getClasspath());
            NdProjectAttributes attributes = new NdProjectAttributes();
            // Attributes pass through a temporary NdProjectAttributes, from the parsed definition
            // into the kept one.
            d.readAttributes(attributes);
            definition.writeAttributes(attributes);
            // The cached attributes are dropped so the next getProjectAttributes reads the new
            // definition.
            projectAttributes = null;
            readDirectories();
        }
    }

    public String getContent() throws NdRomException
    {
        return romProject.getContent();
    }

    /** Replaces the stored definition; the project reads it at its next opening. */
    public void setContent(String content) throws NdRomException
    {
        romProject.setContent(content);
    }

    public void revert() throws NdRomException
    {
        // Reparses the stored text and applies it through setItemContent, discarding in-memory
        // edits.
        NdPromProjectDefinition d = NdPromProjectDefinition.parse(romProject.getContent());
        setItemContent(new NdPromTextItemContent(this, d.format()));
    }

    public void synchronize() throws NdRomException
    {
        // Restores the definition first, then clears the item cache and directory entries.
        revert();
        reset();
    }

    public boolean isSynchronized()
    {
        try
        {
            // Compares formatted forms, so layout differences in the stored text don't count; a
            // read failure counts as not synchronized.
            return definition.format().equals(NdPromProjectDefinition.parse(romProject.getContent()).format());
        }
        catch (NdRomException e)
        {
            return false;
        }
    }

    public boolean isBeingSaved()
    {
        return false;
    }

    public String getVersionId()
    {
        return null;
    }

    public NdInstantiation getEntryManagementProperties()
    {
        // Shares its field with getProjectManagementProperties; nothing is read from the stored
        // entry.
        return projectManagementProperties;
    }

    public void setEntryManagementProperties(NdInstantiation properties)
    {
        this.projectManagementProperties = properties;
    }

    public NdPromItemStorageContent getItemStorageContent()
    {
        return null;
    }

    public void setItemStorageContent(NdPromTemplate template) throws NdRomException
    {
        throw new NdRomException("A project keeps its definition, not a template");
    }

    public void setProtected(boolean value) throws NdRomException
    {
        romProject.setProtected(value);
    }

    public boolean isLogicallyDeleted()
    {
        return romProject.isLogicallyDeleted();
    }

    public String[] getManagementPropertyNames() throws NdRomException
    {
        return romProject.getManagementPropertyNames();
    }

    public String getManagementPropertyValue(String name) throws NdRomException
    {
        return romProject.getManagementPropertyValue(name);
    }

    public java.util.Date getLastModified() throws NdRomException
    {
        return romProject.getLastModified();
    }

    public NdRomEntry getRomEntry()
    {
        return romProject;
    }

    public NdRomProject getRomProject()
    {
        return romProject;
    }

    public NdRomConnectionContext getRomConnectionContext()
    {
        return context;
    }

    public NdPromProject getProject()
    {
        return this;
    }

    /** @return the directory that holds the project's item */
    public NdPromDirectory getParentDirectory()
    {
        // A new wrapper on each call; the cast assumes the project's item sits in a
        // NdDefaultRomDirectory.
        return new NdDefaultPromDirectory(this, (NdDefaultRomDirectory) romProject.getParentDirectory());
    }

    public NdLocation getLocation()
    {
        return romProject.getLocation();
    }

    public String getStorageName()
    {
        return romProject.getStorageName();
    }

    public String getDisplayName()
    {
        return romProject.getDisplayName();
    }

    /** Sets the display name; a failure is told to the project's error listeners. */
    public void setDisplayName(String displayName)
    {
        try
        {
            romProject.setDisplayName(displayName);
        }
        catch (NdRomException e)
        {
            // The error is not thrown to the caller; it reaches only the registered error
            // listeners.
            fireProjectError(e);
        }
    }

    public NdRomRoot getRomRoot()
    {
        return context.getRoot();
    }

    public NdWorkspace getWorkspace()
    {
        return context.getWorkspace();
    }

    public NdWorkspaceEntry getWorkspaceEntry()
    {
        return romProject.getWorkspaceEntry();
    }

    public boolean isProtected()
    {
        return romProject.isProtected();
    }

    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException
    {
        return romProject.getEntryAttributes(names);
    }

    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException
    {
        romProject.setEntryAttributes(attributes);
    }

    public NdRepositoryEntryAttribute[] getNonManagementPropertyEntryAttributes() throws NdRomException
    {
        return romProject.getNonManagementPropertyEntryAttributes();
    }

    /** @return the entry at "directory/.../item", the first component naming a project directory. */
    public NdPromEntry lookupEntry(NdLocation location) throws NdRomException
    {
        if (location.isAbsolute())
            return lookupEntryByAbsoluteLocation(location);
        String[] c = location.getComponents();
        // An empty relative location is the project itself.
        if (c.length == 0)
            return this;
        for (NdDefaultPromDirectory d : directories)
        {
            // The first component is matched against directory storage names. The first directory
            // that matches decides, and a miss inside it returns null without trying sub-projects.
            if (!d.getStorageName().equals(c[0]))
                continue;
            if (c.length == 1)
                return d;
            // Example: a/b/c, with a directory named a, looks up b/c relative to that directory.
            String[] rest = new String[c.length - 1];
            System.arraycopy(c, 1, rest, 0, rest.length);
            return (NdPromEntry) d.lookupEntry(NdLocationFactory.createLocation(rest, false));
        }
        // When no directory has that name, each sub-project is asked with the whole location.
        // getSubProjects throws if any named sub-project is missing.
        for (NdPromProject p : getSubProjects())
        {
            NdPromEntry e = p.lookupEntry(location);
            if (e != null)
                return e;
        }
        return null;
    }

    /** @return the entry of the project, of its sub-projects or of the system project at the location, or null */
    public NdPromEntry lookupEntryByAbsoluteLocation(NdLocation location) throws NdRomException
    {
        // A relative, non-internal location is made absolute with the same components.
        if (!location.isAbsolute() && !location.isInternal())
            location = NdLocationFactory.createLocation(location.getComponents(), true);
        if (location.equals(getLocation()))
            return this;
        for (NdDefaultPromDirectory d : directories)
        {
            if (!d.getLocation().isPrefixOf(location))
                continue;
            String[] c = location.getComponents();
            // Example: directory /p/rules (2 components) and location /p/rules/x/y leave x/y,
            // looked up inside it; no remainder gives the directory itself.
            int n = d.getLocation().getComponentLength();
            String[] rest = new String[c.length - n];
            System.arraycopy(c, n, rest, 0, rest.length);
            return rest.length == 0 ? d : (NdPromEntry) d.lookupEntry(NdLocationFactory.createLocation(rest, false));
        }
        for (NdPromProject p : getSubProjects())
        {
            NdPromEntry e = p.lookupEntryByAbsoluteLocation(location);
            if (e != null)
                return e;
        }
        // the system project stands beside every project outside the system folder: its built-ins resolve too
        NdPromProject system = NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(location)
                && !NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(getLocation()) ? getSystemProject() : null;
        return system == null ? null : system.lookupEntryByAbsoluteLocation(location);
    }

    public NdPromDirectory[] getDirectories() throws NdPromProjectInvalidDirectoryException
    {
        // The valid directories are gathered first so the exception can carry them with the
        // missing locations, and a caller that catches it can still use them.
        NdPromDirectory[] r = directories.toArray(new NdPromDirectory[0]);
        NdLocation[] invalid = invalidDirectories();
        if (invalid.length > 0)
            throw new NdPromProjectInvalidDirectoryException("The project " + getLocation()
                    + " names directories that are not in the repository: " + java.util.Arrays.toString(invalid), r, invalid);
        return r;
    }

    public NdPromDirectory[] getAllDirectories() throws NdRomException
    {
        List<NdPromDirectory> r = new ArrayList<NdPromDirectory>();
        // Each project directory is walked recursively; collect skips those already listed, so a
        // directory named twice, or nested in another, appears once.
        for (NdDefaultPromDirectory d : directories)
            collect(d, r);
        // Copied into a modifiable list because the system project may be appended.
        List<NdPromProject> projects = new ArrayList<NdPromProject>(Arrays.asList(getSubProjects()));
        // the system project's directories stand beside those of every project outside the system folder
        if (!NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(getLocation()) && getSystemProject() != null)
            projects.add(getSystemProject());
        for (NdPromProject p : projects)
            for (NdPromDirectory d : p.getAllDirectories())
                if (!r.contains(d))
                    r.add(d);
        return r.toArray(new NdPromDirectory[0]);
    }

    private static void collect(NdPromDirectory d, List<NdPromDirectory> r) throws NdRomException
    {
        // A directory already in the list ends the descent, so nothing is visited twice.
        if (r.contains(d))
            return;
        r.add(d);
        // getEntries builds new wrappers, so each level is read from its repository directory.
        for (NdPromEntry e : d.getEntries())
            if (e instanceof NdPromDirectory)
                collect((NdPromDirectory) e, r);
    }

    public NdPromDirectory[] getAllNonSystemDirectories() throws NdRomException
    {
        List<NdPromDirectory> r = new ArrayList<NdPromDirectory>();
        for (NdPromDirectory d : getAllDirectories())
            if (!NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(d.getLocation()))
                r.add(d);
        return r.toArray(new NdPromDirectory[0]);
    }

    /**
     * @throws NdPromProjectInvalidSubProjectException when a sub-project is not in the repository;
     *         it carries the others
     */
    public NdPromProject[] getSubProjects() throws NdRomException
    {
        List<NdPromProject> r = new ArrayList<NdPromProject>();
        List<NdLocation> invalid = new ArrayList<NdLocation>();
        for (NdLocation l : definition.getSubProjects())
        {
            // Looked up on every call; a project that is found comes from the subProjects cache.
            NdRomEntry e = context.getRoot().lookupEntry(l);
            if (e instanceof NdRomProject)
                r.add(subProject(l));
            else
                invalid.add(l);
        }
        // Valid sub-projects are gathered before throwing so the exception can hand them over.
        if (!invalid.isEmpty())
            throw new NdPromProjectInvalidSubProjectException("The project " + getLocation()
                    + " names sub-projects that are not in the repository: " + invalid,
                    r.toArray(new NdPromProject[0]), invalid.toArray(new NdLocation[0]));
        return r.toArray(new NdPromProject[0]);
    }

    /** @return the system project, one object for this project, so that its entries are the ones its resources show */
    public synchronized NdPromProject getSystemProject() throws NdRomException
    {
        // The system project is its own system project.
        if (getLocation().equals(NdRomConstants.SYSTEM_PROJECT_LOCATION))
            return this;
        // Looks up only while nothing is cached; once set, e is null and the cached value is
        // returned.
        NdRomEntry e = systemProject != null ? null : context.getRoot().lookupEntry(NdRomConstants.SYSTEM_PROJECT_LOCATION);
        if (e instanceof NdRomProject)
            systemProject = context.createProject((NdRomProject) e);
        return systemProject;
    }

    public NdPromDirectory addDirectory(NdLocation location) throws NdRomException
    {
        // The location must be a repository directory. Adding one already present returns its
        // current wrapper and leaves the definition unchanged.
        NdRomEntry e = context.getRoot().lookupEntry(location);
        if (!(e instanceof NdDefaultRomDirectory))
            throw new NdRomException("No repository directory at " + location);
        for (NdDefaultPromDirectory d : directories)
            if (d.getLocation().equals(location))
                return d;
        NdDefaultPromDirectory d = new NdDefaultPromDirectory(this, (NdDefaultRomDirectory) e);
        directories.add(d);
        // Both the live list and the definition change, and save must be called to store them.
        definition.getDirectories().add(location);
        return d;
    }

    public void removeDirectory(NdLocation location) throws NdRomException
    {
        // Success depends on removal from the definition; removeIf then drops every wrapper at
        // that location.
        if (!definition.getDirectories().remove(location))
            throw new NdRomException("The project has no directory " + location);
        directories.removeIf(d -> d.getLocation().equals(location));
    }

    public NdPromProject addSubProject(NdLocation location) throws NdRomException
    {
        if (location.equals(getLocation()))
            throw new NdRomException("A project cannot hold itself");
        // The sub-project is opened before the definition changes, so a failure to open leaves the
        // definition as it was.
        NdPromProject p = subProject(location);
        // Adding the same location twice keeps one entry in the definition.
        if (!definition.getSubProjects().contains(location))
            definition.getSubProjects().add(location);
        return p;
    }

    /** @return the sub-project at the location, one object for this project, so that the resources made for it find it again */
    private synchronized NdPromProject subProject(NdLocation location) throws NdRomException
    {
        // Created once per location and kept for the life of this project object.
        NdPromProject p = subProjects.get(location);
        if (p == null)
            subProjects.put(location, p = context.createProject(location));
        return p;
    }

    public void removeSubProject(NdLocation location) throws NdRomException
    {
        // Only the definition changes; the object cached in subProjects stays.
        if (!definition.getSubProjects().remove(location))
            throw new NdRomException("The project has no sub-project " + location);
    }

    public NdLocation getFilterLocation()
    {
        return definition.getFilter();
    }

    public void setFilterLocation(NdLocation location)
    {
        definition.setFilter(location);
    }

    public void save() throws NdRomException
    {
        // The classpath is rebuilt from the project attributes, replacing what the definition
        // held; then the attributes and the formatted definition are written.
        definition.getClasspath().clear();
        if (getProjectAttributes().getAdditionalClasspathEntries() != null)
            definition.getClasspath().addAll(Arrays.asList(getProjectAttributes().getAdditionalClasspathEntries()));
        definition.writeAttributes(getProjectAttributes());
        romProject.setContent(definition.format());
    }

    public synchronized NdTemplateManager getTemplateManager()
    {
        // Created on first use and kept.
        if (templateManager == null)
            templateManager = new NdTemplateManager(this, context.getWorkspace().getRootDirectory(),
                    context.getWorkspace(), new NdReferenceFactory());
        return templateManager;
    }

    public NdPromEventManager getEventManager()
    {
        return eventManager;
    }

    public NdRomManagementPropertiesManager getManagementPropertiesManager()
    {
        // A new manager on each call.
        return new NdDefaultRomManagementPropertiesManager(this);
    }

    public NdInstantiation getProjectManagementProperties()
    {
        return projectManagementProperties;
    }

    public void setProjectManagementProperties(NdInstantiation properties)
    {
        this.projectManagementProperties = properties;
    }

    public NdPromProjectReleaseManager getReleaseManager()
    {
        return new NdDefaultPromProjectReleaseManager();
    }

    public boolean isOperationAuthorized(NdPromProjectFilterReadAuthorizationRequest request)
    {
        // Without an authorization manager in the context, every filter operation is allowed.
        return context.getPromAuthorizationManager() == null
                || context.getPromAuthorizationManager().isOperationAuthorized(request);
    }

    public boolean isOperationAuthorized(NdPromProjectFilterWriteAuthorizationRequest request)
    {
        return context.getPromAuthorizationManager() == null
                || context.getPromAuthorizationManager().isOperationAuthorized(request);
    }

    public synchronized NdPromBomSupport getBomSupport()
    {
        if (bomSupport == null)
            bomSupport = new NdPromBomSupport(this);
        return bomSupport;
    }

    public synchronized NdProjectAttributes getProjectAttributes()
    {
        // Read once from the definition; setItemContent clears it so it is read again.
        if (projectAttributes == null)
        {
            definition.readAttributes(projectAttributes = new NdProjectAttributes());
            // A definition with no classpath leaves the attributes' classpath unset rather than
            // empty.
            if (!definition.getClasspath().isEmpty())
                projectAttributes.setAdditionalClasspathEntries(definition.getClasspath().toArray(new String[0]));
        }
        return projectAttributes;
    }

    public synchronized boolean isBomMergeNeeded()
    {
        return bomMergeNeeded;
    }

    /**
     * Makes the project's whole model again from its items: each BOM item of its folders joins it
     * (a stored one makes its class provider again), beside those added since.
     */
    public void mergeBoms()
    {
        // The flag is cleared first, under the monitor, while the merge runs outside it; the flag
        // stays cleared even if the merge fails.
        synchronized (this)
        {
            bomMergeNeeded = false;
        }
        try
        {
            for (NdPromDirectory d : getAllNonSystemDirectories())
                for (NdPromEntry e : d.getEntries())
                    if (e instanceof NdPromItem && new NdRomSchemaSupport(context.getSchemaManager()).getType((NdPromItem) e) == 31
                            && ((NdPromItem) e).getItemContent() instanceof NdPromExternalBomContentImpl)
                        ((NdPromExternalBomContentImpl) ((NdPromItem) e).getItemContent()).setPromProject(this);
        }
        catch (NdRomException e)
        {
            // A failure ends the walk and is reported to error listeners rather than thrown.
            fireProjectError(e);
        }
    }

    public void acquireLock()
    {
        // Reentrant: the same thread may lock again and must unlock as many times.
        lock.lock();
    }

    public void releaseLock()
    {
        // Must be called by the thread holding the lock, or ReentrantLock throws
        // IllegalMonitorStateException.
        lock.unlock();
    }

    /**
     * The items of this build carry no identifier but their location, which the store keeps
     * apart, so a version brought in can't conflict with another entry: nothing to refuse.
     */
    public void checkCheckIn(NdPromEntry[] entries) throws NdRomException
    {
    }

    public void checkCancelCheckOut(NdPromEntry[] entries) throws NdRomException
    {
    }

    public void checkRestore(NdPromEntry[] entries) throws NdRomException
    {
    }

    public void prepareToReplace()
    {
        // Clears the item cache and directory entries before the project is replaced.
        reset();
    }

    public void addProjectErrorListener(NdPromProjectErrorListener listener)
    {
        errorListeners.add(listener);
    }

    public void removeProjectErrorListener(NdPromProjectErrorListener listener)
    {
        errorListeners.remove(listener);
    }

    /** Tells the error listeners of an error met in the background. */
    public void fireProjectError(Throwable error)
    {
        NdPromProjectErrorEvent event = new NdPromProjectErrorEvent(this, error);
        // A copy-on-write list, so a listener may remove itself while being notified.
        for (NdPromProjectErrorListener l : errorListeners)
            l.projectErrorOcurred(event);
    }

    public NdRomEntry lookupEntryInRepository(NdLocation location) throws NdRomException
    {
        return context.getRoot().lookupEntry(location);
    }

    public void reset()
    {
        synchronized (items)
        {
            // Item objects handed out earlier are forgotten; later lookups create new ones for the
            // same locations.
            items.clear();
        }
        for (NdDefaultPromDirectory d : directories)
            d.resetEntries();
    }

    public synchronized void dispose()
    {
        // Sets the flag that isDisposed reports, drops the error listeners and clears the cached
        // items.
        disposed = true;
        errorListeners.clear();
        reset();
    }

    public synchronized boolean isDisposed()
    {
        return disposed;
    }

    public boolean isOperationAuthorized(com.quarilix.template.repository.security.NdPromAuthorizationRequest request)
    {
        // Unlike the filter requests above, general requests are decided by the stored project
        // entry.
        return romProject.isOperationAuthorized(request);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
