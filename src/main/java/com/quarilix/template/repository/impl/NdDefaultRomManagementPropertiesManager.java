/*
 * Finds the management property library in a repository's system folder and answers questions
 * about it. It gives the fixed locations of the library project and folders, the category template
 * location for entries or for a numbered item type, and property descriptors gathered from a
 * type's folder. A manager built from a connection context opens the system project on first need
 * and keeps it, while one built from a project uses that project directly. Directory lookups try
 * the given project first and then its system project.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.properties.NdManagementPropertyDescriptor;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.provider.NdPromProviderUtil;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesTemplateManager;

/**
 * The management property library of a repository lies in its system folder:
 * "/system/Management Properties Library" holds the library project item "Management Properties"
 * and the folders "Types", "Templates" and "Category Templates"; the category template of an
 * item type is the item named by the type number in "Category Templates", that of entries "Entry".
 */
public class NdDefaultRomManagementPropertiesManager implements NdRomManagementPropertiesManager,
        NdRomManagementPropertiesTemplateManager
{
    /**
     * Every library location hangs off this one, so moving the library means changing only this
     * child name.
     */
    public static final NdLocation LIBRARY_LOCATION =
            NdRomConstants.SYSTEM_FOLDER_LOCATION.child("Management Properties Library");
    public static final NdLocation LIBRARY_PROJECT_LOCATION = LIBRARY_LOCATION.child("Management Properties");
    public static final NdLocation TYPES_LOCATION = LIBRARY_LOCATION.child("Types");
    public static final NdLocation TEMPLATES_LOCATION = LIBRARY_LOCATION.child("Templates");
    public static final NdLocation CATEGORY_TEMPLATES_LOCATION = LIBRARY_LOCATION.child("Category Templates");

    /**
     * When the manager is built from a connection context, this stays null until project() fills
     * it once under the instance lock.
     */
    private NdPromProject project;
    /**
     * Null when the manager is built from a project; project() then never reads it, because the
     * project is already set.
     */
    private final com.quarilix.template.repository.NdRomConnectionContext context;

    public NdDefaultRomManagementPropertiesManager(NdPromProject project)
    {
        this.project = project;
        this.context = null;
    }

    /** The manager of a connected repository, as its system project keeps the properties. */
    public NdDefaultRomManagementPropertiesManager(com.quarilix.template.repository.NdRomConnectionContext context)
    {
        // The project field is left null here and is opened on first use by project().
        this.context = context;
    }

    private synchronized NdPromProject project() throws NdRomException
    {
        // The synchronized check makes concurrent first callers share one created system project.
        if (project == null)
            project = context.getProjectFactory().createProject(NdRomConstants.SYSTEM_PROJECT_LOCATION);
        return project;
    }

    public NdRomManagementPropertiesTemplateManager getMPTemplateManager()
    {
        // This object fills both roles, so it is its own template manager.
        return this;
    }

    public NdRomEntry getMPLibraryProjectRomEntry() throws NdRomException
    {
        // Looks the library project item up from the root of the manager's own project, which
        // opens that project first if needed.
        return project().getRomRoot().lookupEntry(LIBRARY_PROJECT_LOCATION);
    }

    public NdPromProject getSystemProject() throws NdRomException
    {
        return project().getSystemProject();
    }

    public NdLocation getEntryMPCTLocation()
    {
        return CATEGORY_TEMPLATES_LOCATION.child("Entry");
    }

    public NdLocation getInnovatorEntityMPCTLocation(int type)
    {
        // A type number of 5 gives the location of the item named 5 in Category Templates.
        return CATEGORY_TEMPLATES_LOCATION.child(String.valueOf(type));
    }

    public NdInstantiation createInnovatorManagementProperties(int type, NdPromProject project) throws NdRomException
    {
        NdTemplate t;
        // The parameter named project shadows the field, so the template is resolved through the
        // caller's project's template manager, not through the manager's own project.
        try
        {
            // a location reference: the category template stored there, as the manager loads it
            t = new NdRepositoryItemReference(getInnovatorEntityMPCTLocation(type)).lookupTemplate(project.getTemplateManager());
        }
        catch (com.quarilix.template.engine.NdInvalidTemplateException e)
        {
            // Only an invalid template is rethrown, wrapped as a repository object model
            // exception.
            throw new NdRomException(e);
        }
        // When the lookup yields no template, null is returned and no instantiation is made.
        return t == null ? null : new NdInstantiation(t);
    }

    /**
     * The management properties of a type are the items of its folder in "Types" (the folder
     * named by the type), each named by its path relative to that folder.
     */
    public NdManagementPropertyDescriptor[] getManagementPropertyDescriptors(NdPromProviderUtil.TypeAssociation association,
                                                                             NdPromProject p) throws NdRomException
    {
        java.util.List<NdManagementPropertyDescriptor> r = new java.util.ArrayList<NdManagementPropertyDescriptor>();
        // Looked up in the caller's project, not the manager's own. If nothing stands there, or a
        // plain item does, the result is an empty array rather than null.
        NdRomEntry folder = p.getRomRoot().lookupEntry(TYPES_LOCATION.child(association.getTypeName()));
        if (folder instanceof com.quarilix.template.repository.NdRomDirectory)
            collect((com.quarilix.template.repository.NdRomDirectory) folder, "", r);
        return r.toArray(new NdManagementPropertyDescriptor[0]);
    }

    private static void collect(com.quarilix.template.repository.NdRomDirectory d, String prefix,
                                java.util.List<NdManagementPropertyDescriptor> r) throws NdRomException
    {
        for (NdRomEntry e : d.getEntries())
        {
            // Each directory adds its name and a slash to the prefix, so item b inside sub-folder
            // a of the type folder becomes "a/b". The order follows getEntries.
            if (e instanceof com.quarilix.template.repository.NdRomDirectory)
                collect((com.quarilix.template.repository.NdRomDirectory) e, prefix + e.getStorageName() + "/", r);
            else
                r.add(new NdManagementPropertyDescriptor(prefix + e.getStorageName()));
        }
    }

    public NdLocation[] getAllMPDirectoryLocations()
    {
        // The library folder comes first, then its three sub-folders. The library project item is
        // not a directory and is not listed.
        return new NdLocation[] { LIBRARY_LOCATION, TYPES_LOCATION, TEMPLATES_LOCATION, CATEGORY_TEMPLATES_LOCATION };
    }

    private static NdPromDirectory directory(NdPromProject p, NdLocation l) throws NdRomException
    {
        NdPromEntry e = p.lookupEntryByAbsoluteLocation(l);
        // The system project is searched only when the project itself finds nothing and has a
        // system project. Anything found that is not a directory gives null.
        if (e == null && p.getSystemProject() != null)
            e = p.getSystemProject().lookupEntryByAbsoluteLocation(l);
        return e instanceof NdPromDirectory ? (NdPromDirectory) e : null;
    }

    public NdPromDirectory getMPLibraryDirectory(NdPromProject p) throws NdRomException
    {
        return directory(p, LIBRARY_LOCATION);
    }

    public NdPromDirectory getMPTypeDirectory(NdPromProject p) throws NdRomException
    {
        return directory(p, TYPES_LOCATION);
    }

    public NdPromDirectory getMPTemplateDirectory(NdPromProject p) throws NdRomException
    {
        return directory(p, TEMPLATES_LOCATION);
    }

    public NdPromDirectory getMPCategoryTemplateDirectory(NdPromProject p) throws NdRomException
    {
        return directory(p, CATEGORY_TEMPLATES_LOCATION);
    }
}
