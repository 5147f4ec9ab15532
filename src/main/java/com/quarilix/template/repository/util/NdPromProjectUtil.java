/*
 * Static helpers over projects. They walk sub-projects and the repository's projects, filter
 * directories, compute locations relative to a project, resolve references, create items and merge
 * class path entries. Sub-project walks share one set of visited locations, so a project reached
 * along several paths, or along a cycle, is listed once. Two process-wide registries live here.
 * CLASS_LOADING_CONTEXTS maps each project to its key-to-context map. SHARED_MANAGERS holds
 * connection managers so that projects reaching the same workspace use one manager. Each registry
 * is guarded by synchronizing on its own map.
 */
package com.quarilix.template.repository.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.impl.NdDefaultPromItem;
import com.quarilix.template.repository.impl.NdDefaultPromProject;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Questions about projects: their directories and sub-projects, relative locations, new items,
 * and what is kept per project (shared connections, class loading contexts).
 */
public final class NdPromProjectUtil
{
    /**
     * Weak keys let a project's entry vanish once nothing else holds the project. The inner
     * HashMaps are only touched while holding this map's lock.
     */
    private static final Map<NdPromProject, Map<Object, Object>> CLASS_LOADING_CONTEXTS =
            new WeakHashMap<NdPromProject, Map<Object, Object>>();
    /**
     * Keyed by the connection's arguments. Lookups match values through isSameWorkspace, so the
     * key only decides which entry a later put replaces.
     */
    private static final Map<Object, NdRomConnectionManager> SHARED_MANAGERS = new HashMap<Object, NdRomConnectionManager>();

    private NdPromProjectUtil()
    {
    }

    /** @return the sub-projects of a project, theirs too, each once. */
    public static NdPromProject[] getAllSubProjects(NdPromProject project) throws NdRomException
    {
        List<NdPromProject> r = new ArrayList<NdPromProject>();
        Set<NdLocation> seen = new LinkedHashSet<NdLocation>();
        // The starting project's location is seeded so that a sub-project leading back to it is
        // not listed. Example: A has sub-project B, and B has A and C; the result for A is [B, C].
        seen.add(project.getLocation());
        collectSubProjects(project, r, seen);
        return r.toArray(new NdPromProject[0]);
    }

    private static void collectSubProjects(NdPromProject p, List<NdPromProject> r, Set<NdLocation> seen)
            throws NdRomException
    {
        // seen.add returns false for a location already met, which both skips the duplicate and
        // stops recursion into it.
        for (NdPromProject s : p.getSubProjects())
            if (seen.add(s.getLocation()))
            {
                r.add(s);
                collectSubProjects(s, r, seen);
            }
    }

    public static boolean isMultiProject(NdPromProject project) throws NdRomException
    {
        // Only direct sub-projects count here, not the transitive ones that getAllSubProjects
        // collects.
        return project.getSubProjects().length > 0;
    }

    public static NdPromProject lookupSubProject(NdPromProject project, String name) throws NdRomException
    {
        // A name matches a storage name, display name or full location string. The first hit in
        // depth-first sub-project order is returned.
        for (NdPromProject p : getAllSubProjects(project))
            if (p.getStorageName().equals(name) || p.getDisplayName().equals(name) || p.getLocation().toString().equals(name))
                return p;
        return null;
    }

    /** @return every project of the repository, found by walking it from the root. */
    public static NdPromProject[] getAllProjects(NdRomConnectionContext context) throws NdRomException
    {
        List<NdPromProject> r = new ArrayList<NdPromProject>();
        // Directories are descended into, but a project entry is only wrapped by the project
        // factory, so projects nested inside a project are not collected by this walk.
        collectProjects(context, context.getRoot().getEntries(), r);
        return r.toArray(new NdPromProject[0]);
    }

    private static void collectProjects(NdRomConnectionContext context, NdRomEntry[] entries, List<NdPromProject> r)
            throws NdRomException
    {
        for (NdRomEntry e : entries)
        {
            if (e instanceof NdRomProject)
                r.add(context.getProjectFactory().createProject((NdRomProject) e));
            else if (e instanceof com.quarilix.template.repository.NdRomDirectory)
                collectProjects(context, ((com.quarilix.template.repository.NdRomDirectory) e).getEntries(), r);
        }
    }

    /**
     * @param includeSubProjects whether the directories of the sub-projects are added
     * @param includeSystem      whether directories in the system folder are kept
     */
    public static NdPromDirectory[] getAllDirectories(NdPromProject project, boolean includeSubProjects,
                                                      boolean includeSystem) throws NdRomException
    {
        List<NdPromDirectory> r = new ArrayList<NdPromDirectory>();
        for (NdPromDirectory d : project.getAllDirectories())
        {
            // A directory belongs to a sub-project when its own project's location differs from
            // this project's location.
            if (!includeSubProjects && !d.getProject().getLocation().equals(project.getLocation()))
                continue;
            // Any directory at or below the system folder location is dropped unless includeSystem
            // is set.
            if (!includeSystem && NdRomConstants.SYSTEM_FOLDER_LOCATION.isPrefixOf(d.getLocation()))
                continue;
            r.add(d);
        }
        return r.toArray(new NdPromDirectory[0]);
    }

    /** @return the location of an entry relative to its project: its directory's name first. */
    public static NdLocation getRelativeLocation(NdPromEntry entry) throws NdRomException
    {
        NdPromProject project = entry.getProject();
        // The project itself, or an entry that has no project, gets an empty relative location.
        if (entry == project || project == null)
            return NdLocationFactory.createLocation(new String[0], false);
        for (NdPromDirectory d : project.getDirectories())
        {
            // The cut is made at the parent of the matching top directory, so the directory's own
            // name stays first. Example: directory /r/P/Rules has parent /r/P with 2 components;
            // entry /r/P/Rules/a/x then becomes Rules/a/x.
            NdLocation base = d.getLocation().parent();
            if (d.getLocation().isPrefixOf(entry.getLocation()))
            {
                String[] c = entry.getLocation().getComponents();
                String[] rest = new String[c.length - base.getComponentLength()];
                System.arraycopy(c, base.getComponentLength(), rest, 0, rest.length);
                return NdLocationFactory.createLocation(rest, false);
            }
        }
        // An entry under none of the project's top directories keeps its absolute location.
        return entry.getLocation();
    }

    public static NdLocation getRelativeLocation(NdPromItem item) throws NdRomException
    {
        return getRelativeLocation((NdPromEntry) item);
    }

    public static NdLocation getRelativeLocation(NdPromDirectory directory) throws NdRomException
    {
        return getRelativeLocation((NdPromEntry) directory);
    }

    public static String getDisplayPath(NdPromEntry entry) throws NdRomException
    {
        return ProjectPathUtil.toDisplayPath(entry);
    }

    public static String getDisplayPath(NdPromDirectory directory) throws NdRomException
    {
        return ProjectPathUtil.toDisplayPath(directory);
    }

    public static int getContentType(NdPromItem item)
    {
        // A fresh schema support over the shared default schema manager is built on each call.
        return new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance()).getContentType(item);
    }

    /** @return the absolute location that a reference names: as it is, or relative to the project. */
    public static NdLocation convertReferenceToAbsoluteLocation(NdPromProject project, NdRepositoryItemReference reference)
    {
        NdLocation l = reference.getLocation();
        // Absolute and internal locations need no project and are returned as they are.
        if (l.isAbsolute() || l.isInternal())
            return l;
        try
        {
            // A relative location that names an entry of the project is replaced by that entry's
            // absolute location.
            NdPromEntry e = project.lookupEntry(l);
            if (e != null)
                return e.getLocation();
            // a built-in provider of the template manager is named by its own one-component location
            for (int number : NdTemplateManager.ALL_BUILTINS)
                if (reference.equals(project.getTemplateManager().getBuiltinTemplate(number).getReference()))
                    return l;
            // A relative location that is neither an entry nor a built-in gives null, as does a
            // lookup that fails below.
            return null;
        }
        catch (NdRomException e)
        {
            return null;
        }
    }

    public static NdTemplate lookupTemplate(NdPromProject project, NdRepositoryItemReference reference)
            throws NdRomException
    {
        return project.getTemplateManager().lookupTemplate(reference);
    }

    /**
     * @return a new item of the project holding the content, to be added to a directory; a template
     *         or instance is given the item, which is named as the content is when it is added.
     */
    public static NdPromItem newItem(NdPromItemContent content, NdPromProject project) throws NdRomException
    {
        // Only default projects can take items, because NdDefaultPromItem is built on one.
        if (!(project instanceof NdDefaultPromProject))
            throw new NdRomException("Items are made in projects of a connected repository, not in " + project);
        NdDefaultPromItem item = new NdDefaultPromItem((NdDefaultPromProject) project, null, content);
        // The content gets a link back to its new item before the item is added anywhere, so it
        // can reach its item and project at once.
        if (content instanceof NdPromTemplate)
            ((NdPromTemplate) content).setItem(item);
        else if (content instanceof NdPromInstance)
            ((NdPromInstance) content).setItem(item);
        return item;
    }

    public static NdPromItem newItem(NdPromInstance instance, NdPromProject project) throws NdRomException
    {
        return newItem((NdPromItemContent) instance, project);
    }

    public static NdPromItem newItem(NdPromTemplate template, NdPromProject project) throws NdRomException
    {
        return newItem((NdPromItemContent) template, project);
    }

    /** @return the value of a management property of an item or directory, or null. */
    public static String lookupManagementPropertyValue(Object entry, String name) throws NdRomException
    {
        // Items are checked before directories. Any other object, or null, gives null.
        if (entry instanceof com.quarilix.template.repository.NdRomItem)
            return ((com.quarilix.template.repository.NdRomItem) entry).getManagementPropertyValue(name);
        if (entry instanceof NdPromDirectory)
            return ((NdPromDirectory) entry).getManagementPropertyValue(name);
        return null;
    }

    /** Whether one of the named objects is given an initializer (so the order they are set up in counts). */
    public static boolean containsNamedObjectWithInitializer(
            com.quarilix.template.repository.objects.rules.NdPromSrlNamedObjectContent[] namedObjects)
    {
        // A null array, null elements and initializers with only whitespace are all treated as
        // having no initializer.
        for (int i = 0; namedObjects != null && i < namedObjects.length; i++)
        {
            com.quarilix.template.repository.objects.NdPromTextContent initializer =
                    namedObjects[i] == null ? null : namedObjects[i].getSrlInitializerContent();
            if (initializer != null && initializer.getText() != null && initializer.getText().trim().length() > 0)
                return true;
        }
        return false;
    }

    public static String[] getAllAdditionalClasspathEntries(NdProjectAttributes attributes)
    {
        List<String> r = new ArrayList<String>();
        // Project entries come before external entries; nulls and repeats are dropped, keeping the
        // first occurrence.
        add(r, attributes.getAdditionalClasspathEntries());
        add(r, attributes.getAdditionalExternalClasspathEntries());
        return r.toArray(new String[0]);
    }

    /** @return the additional class path entries of the project and of its sub-projects, each once. */
    public static String[] getAllAdditionalClasspathEntries(NdPromProject project) throws NdRomException
    {
        List<String> r = new ArrayList<String>();
        // Only rules projects have class path attributes. The project's own entries come first,
        // then those of its sub-projects in walk order.
        if (project instanceof NdPromRulesProject)
            add(r, getAllAdditionalClasspathEntries(((NdPromRulesProject) project).getProjectAttributes()));
        for (NdPromProject p : getAllSubProjects(project))
            if (p instanceof NdPromRulesProject)
                add(r, getAllAdditionalClasspathEntries(((NdPromRulesProject) p).getProjectAttributes()));
        return r.toArray(new String[0]);
    }

    private static void add(List<String> r, String[] entries)
    {
        // A linear contains check keeps the first position of each entry and the order in which
        // entries first appear.
        if (entries != null)
            for (String e : entries)
                if (e != null && !r.contains(e))
                    r.add(e);
    }

    /** Keeps a class loading context (or its factory) under a key for the project. */
    public static void installExtensibleClassLoadingContext(NdPromProject project, Object key, Object context)
    {
        // The lookup and creation of the project's map happen under one lock, so two callers can't
        // each install a separate map.
        synchronized (CLASS_LOADING_CONTEXTS)
        {
            Map<Object, Object> m = CLASS_LOADING_CONTEXTS.get(project);
            if (m == null)
                CLASS_LOADING_CONTEXTS.put(project, m = new HashMap<Object, Object>());
            // A null context removes the key; the project's map is still created, possibly empty.
            if (context == null)
                m.remove(key);
            else
                m.put(key, context);
        }
    }

    public static Object getExtensibleClassLoadingContext(NdPromProject project, Object key)
    {
        synchronized (CLASS_LOADING_CONTEXTS)
        {
            Map<Object, Object> m = CLASS_LOADING_CONTEXTS.get(project);
            return m == null ? null : m.get(key);
        }
    }

    /** @return the connection manager shared by the projects that reach the same workspace. */
    public static NdRomConnectionManager getSharedRepositoryConnectionManager(NdWorkspaceConnection connection,
                                                                              NdPromProject project)
    {
        synchronized (SHARED_MANAGERS)
        {
            // The first registered manager whose connection is a workspace connection on the same
            // workspace is reused. Managers on other connection types are never matched.
            for (Map.Entry<Object, NdRomConnectionManager> e : SHARED_MANAGERS.entrySet())
                if (e.getValue().getRepositoryConnection() instanceof NdWorkspaceConnection
                        && ((NdWorkspaceConnection) e.getValue().getRepositoryConnection()).isSameWorkspace(connection))
                    return e.getValue();
            // Creating and registering the new manager happen under the same lock as the search,
            // so concurrent callers for one workspace get the same manager.
            NdRomConnectionManager m = NdRomFactory.newRepositoryConnectionManager(connection);
            SHARED_MANAGERS.put(connection.getConnectionArgs(), m);
            return m;
        }
    }

    /** Offers the project's connection manager for sharing. */
    public static void shareRepositoryConnectionManager(NdPromProject project)
    {
        // Only managers on workspace connections are registered. A manager whose connection
        // arguments equal an existing key replaces that entry.
        NdRomConnectionManager m = project.getRomConnectionContext().getConnectionManager();
        if (m.getRepositoryConnection() instanceof NdWorkspaceConnection)
            synchronized (SHARED_MANAGERS)
            {
                SHARED_MANAGERS.put(((NdWorkspaceConnection) m.getRepositoryConnection()).getConnectionArgs(), m);
            }
    }

    /** Reads the project's entries again. */
    public static void update(NdPromProject project) throws NdRomException
    {
        // Resetting the project is what makes its entries be read again.
        project.reset();
    }
}
