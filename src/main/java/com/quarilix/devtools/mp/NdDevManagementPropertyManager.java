/*
 * Gives the builder access to the repository's management properties and runs their organizer.
 * Lookups go through the builder context to the repository's management properties manager and its
 * template manager. Those managers resolve a project's library, type, template and category
 * template directories; the directory and library entry lookups show repository errors and return
 * null. organizeManagementProperties prepares explorer resources, offers to save modified ones,
 * and hands the project to a lazily created ManagementPropertyOrganizer, whose state backs
 * isOrganizing, isLocked and isUndoDisabled. Folder views read their management property columns
 * from builder properties, which ViewOptions writes: a count under one key, and each name under
 * another key plus its index.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable.ColumnDescriptor;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResource.ManagementPropertyField;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdDuplicateGUIDsInResolverException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesTemplateManager;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class NdDevManagementPropertyManager extends DefaultRuleOptions
{
    private NdDevProjectResource projectResource = null;

    /**
     * Created on first use by getOrganizerLauncher and then reused for the life of this manager.
     */
    private ManagementPropertyOrganizer organizerLauncher = null;
    private static Class[] folderAndProjectClasses = new Class[]{ NdDevProjectFolderResource.class,
                                                                  NdDevProjectResource.class};

    public NdDevManagementPropertyManager(NdAdvisorBuilderContext context)
    {
        super(context);
    }

	public NdRomManagementPropertiesManager getRomManagementPropertiesManager()
	{
		return getBuilderContext().getRepositories().getRepository().getManagementPropertiesManager();
	}

	public NdRomManagementPropertiesTemplateManager getRomTemplateManager()
	{
		return getRomManagementPropertiesManager().getMPTemplateManager();
	}

	/**
	 * Compares the directory's location with each management property directory location the
	 * template manager reports, using equals. A repository exception caused by duplicate GUIDs in
	 * the resolver goes to the exception manager with the repository manager's error owner and
	 * counts as "not a management property directory". Any other repository exception is rethrown.
	 */
	public boolean isManagementPropertyDirectory(NdRomDirectory directory) throws NdRomException
	{
	    try
	    {
	        NdLocation locationToCheck = directory.getLocation();
		NdLocation[] MPDirectoryLocations = getRomTemplateManager().getAllMPDirectoryLocations();
        for (int i = 0; i < MPDirectoryLocations.length; i++)
        {
            if (MPDirectoryLocations[i].equals(locationToCheck))
            {
                return true;
            }
        }
        return false;
	    }
        catch (NdRomException e)
        {
            if (e.getSourceThrowable() instanceof NdDuplicateGUIDsInResolverException)
            {
                getInnovatorExceptionManager().handleException((Exception)e.getSourceThrowable(),
                                                               getRepositoryManager().getErrorOwner());
                return false;
            }
            else
            {
                throw e;
            }
        }
	}

	/**
	 * With a project, it resolves the project's management property library directory, finds or
	 * creates the matching explorer resource, and offers to save modified resources loaded under
	 * it. It then loads that folder and shows the organizer. Without a project, it restricts the
	 * loader to management property resources and shows the organizer with null.
	 */
	public void organizeManagementProperties(NdDevProjectResource projectResource)
	{
	    if (projectResource != null)
	    {
    		NdPromDirectory project_mp_directory = getMPLibraryDirectory2(projectResource);

    		NdDevResource mpFolderResource = getResourceManager2().findOrCreateResource(projectResource,project_mp_directory);
    
    		NdDevResource[] loadedResources =getResourceManager2().findLoadedResources(mpFolderResource,NdDevResource.class,folderAndProjectClasses);
            getResourceLoader().reset();
    		
            Vector modifiedResources = new Vector();
            for (int i = 0; i < loadedResources.length; i++){
                if (loadedResources[i].isModified()){
                    modifiedResources.addElement(loadedResources[i]);
                }
            }
            
            int modifiedResourceCount = modifiedResources.size();
            if (modifiedResourceCount > 0)
            {
                String message = NdStrings.getString("WantToSaveChangesBeforeLaunchingOrganizer");
                // The dialog result picks the path. -1 and 2 leave without saving or organizing. 0
                // saves every modified resource first. Any other value goes on to the organizer
                // with the changes unsaved.
                switch (getDialogFactory().showYesNoCancelDialog(getBuilderFrame(),message))
                {
                    case -1: return;
                    case 2: return;
                    case 0:
                        // The Vector holds the resources untyped, so they are copied into an array
                        // for saveResources.
                        NdDevResource[] modifiedResources2 = new NdDevResource[modifiedResourceCount];
                        modifiedResources.copyInto(modifiedResources2);
            			getProjectManager2().saveResources(modifiedResources2);
                        break;
                }
            }
            // release sits in finally, so it is reached on every exit past this point, including
            // an exception from load or showOrganizer.
            try
            {
            	getResourceLoader().load(mpFolderResource);
                getOrganizerLauncher().showOrganizer(projectResource);
            }
            finally
            {
                getVersioningManager().release(mpFolderResource);
            }
	    }
	    else
	    {
            // With no project there is no library folder to load, so the loader is filtered by
            // parent directory instead.
            applyManagementPropertyFilter();
            getOrganizerLauncher().showOrganizer(projectResource);
	    }
	}

	private void applyManagementPropertyFilter()
	{
        getResourceLoader().loadFiltered(new NdDevResourceFilter(){
            public boolean isResourceAllowed(NdDevResource resource)
            {
                NdRomEntry romEntry = resource.getRomEntry();
                try
                {
                    // Resources without a repository entry, or whose entry has no parent
                    // directory, are never shown to the organizer.
                    if (romEntry == null)
                    {
                        return false;
                    }
                    NdRomDirectory parentDirectory = romEntry.getParentDirectory();
                    if (parentDirectory == null)
                    {
                        return false;
                    }
                    return isManagementPropertyDirectory(parentDirectory);
                }
                catch (NdRomException e)
                {
                    // isResourceAllowed declares no checked exceptions, so repository errors are
                    // wrapped. Duplicate-GUID errors never arrive here, because
                    // isManagementPropertyDirectory already turns them into false.
                    throw new NdRomRuntimeException(e);
                }
            }
        });
	}
        
	/**
	 * Returns null after showing the error when the repository lookup fails, so callers must
	 * handle null.
	 */
	public NdRomEntry getMPLibraryRomEntry()
	{
		try
        {
            return getRomManagementPropertiesManager().getMPLibraryProjectRomEntry();
        }
        catch (NdRomException e)
        {
            getErrorManagerBase().showException(e);
            return null;
        }
	}

    /**
     * A null projectResource passes a null project to the template manager. On a repository error
     * the error is shown and null is returned. The type, template and category template getters
     * below follow the same pattern.
     */
    public NdPromDirectory getMPLibraryDirectory2(NdDevProjectResource projectResource)
    {
    	NdPromDirectory project_mp_directory = null;
    	NdPromProject prom = null;
    	if (projectResource != null){
    		prom = projectResource.getPromProject();
    	}
        try
        { 
            project_mp_directory = getRomTemplateManager().getMPLibraryDirectory(prom);
        }
        catch (NdRomException e)
        {
            getErrorManagerBase().showException(e);
        }
        return project_mp_directory;
    }

    public NdPromDirectory getMPTypeDirectory2(NdDevProjectResource projectResource)
    {
    	NdPromDirectory project_mp_directory = null;
    	NdPromProject prom = null;
    	if (projectResource != null){
    		prom = projectResource.getPromProject();
    	}
    	try
        {
            project_mp_directory =  getRomTemplateManager().getMPTypeDirectory(prom);
        }
        catch (NdRomException e)
        {
            getErrorManagerBase().showException(e);
        }
    	return  project_mp_directory;
    }

    public NdPromDirectory getMPTemplateDirectory2(NdDevProjectResource projectResource)
    {
    	NdPromDirectory project_mp_directory = null;
    	NdPromProject prom = null;
    	if (projectResource != null){
    		prom = projectResource.getPromProject();
    	}
        try
        {
            project_mp_directory = getRomTemplateManager().getMPTemplateDirectory(prom);
        }
        catch (NdRomException e)
        {
            getErrorManagerBase().showException(e);
        }
        
        return  project_mp_directory;
    }

    public NdPromDirectory getMPCategoryTemplateDirectory2(NdDevProjectResource projectResource)
    {
    	NdPromDirectory project_mp_directory = null;
    	NdPromProject prom = null;
    	if (projectResource != null){
    		prom = projectResource.getPromProject();
        }
    	try{
    		project_mp_directory = getRomTemplateManager().getMPCategoryTemplateDirectory(prom);
    	} catch (NdRomException e){
    		getErrorManagerBase().showException(e);
    	}
        return project_mp_directory;
    }

    /**
     * Passes this manager to the organizer, so the organizer can call back into these lookups.
     * Later calls return the same instance.
     */
    public ManagementPropertyOrganizer getOrganizerLauncher()
    {
        if (organizerLauncher == null){
            organizerLauncher = new ManagementPropertyOrganizer(getBuilderContext(), this);
        }
        return organizerLauncher;
    }

    /** The callers' name for getOrganizerLauncher. */
    public ManagementPropertyOrganizer getOrganizer()
    {
        return getOrganizerLauncher();
    }

    /** @return the folder view options, which choose the management properties shown as columns */
    public ViewOptions getViewOptions()
    {
        // Each call builds a new ViewOptions. It keeps no state of its own and works through the
        // enclosing manager.
        return new ViewOptions();
    }

    public class ViewOptions
    {
        /**
         * Lets the user choose, among the management properties of the project, those a folder
         * view shows as columns. They are stored as getColumnDescriptors reads them: their count
         * under countProperty and each name under columnProperty plus its index. Returns false
         * when the user cancels or the properties can't be read.
         */
        public boolean editFolderOptions(NdDevProjectResource projectResource, String title,
                Component parent, String countProperty, String columnProperty)
        {
            Vector names = new Vector();
            NdPromDirectory directory = getMPTemplateDirectory2(projectResource);
            try
            {
                // A null template directory yields an empty list instead of failing. Each entry is
                // named by the last component of its location, so an entry whose location ends in
                // Size is listed as Size.
                NdPromEntry[] entries = directory == null ? new NdPromEntry[0] : directory.getEntries();
                for (int i = 0; i < entries.length; i++)
                {
                    String[] components = entries[i].getLocation().getComponents();
                    names.addElement(components[components.length - 1]);
                }
            }
            catch (NdRomException e)
            {
                getErrorManagerBase().showException(e);
                return false;
            }
            NdDevProperties props = getBuilderContext().getProperties();
            JList list = new JList(names);
            // Preselects the stored columns. With columnProperty "col" and a count of 2, the names
            // under "col0" and "col1" are looked up in the list, and a stored name no longer in
            // the list is skipped.
            int count = props.getIntProperty(countProperty, 0);
            Vector selected = new Vector();
            for (int i = 0; i < count; i++)
            {
                int index = names.indexOf(props.getProperty(columnProperty + i));
                if (index >= 0)
                {
                    selected.addElement(Integer.valueOf(index));
                }
            }
            int[] indices = new int[selected.size()];
            for (int i = 0; i < indices.length; i++)
            {
                indices[i] = ((Integer) selected.elementAt(i)).intValue();
            }
            list.setSelectedIndices(indices);
            // Any result other than OK, including closing the dialog, leaves the stored properties
            // untouched.
            if (JOptionPane.showConfirmDialog(parent, new JScrollPane(list), title,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            {
                return false;
            }
            // Only the new count and names are written. Keys at indices at or above the new count
            // keep their old values, but getColumnDescriptors reads no further than the count, so
            // they are ignored.
            java.util.List chosen = list.getSelectedValuesList();
            props.setProperty(countProperty, Integer.toString(chosen.size()));
            for (int i = 0; i < chosen.size(); i++)
            {
                props.setProperty(columnProperty + i, (String) chosen.get(i));
            }
            return true;
        }
    }

    /** Management properties are locked while the organizer runs. */
    public boolean isLocked()
    {
        return isOrganizing();
    }

    /** Instance undo is off while the organizer may change the templates the instances use. */
    public boolean isUndoDisabled()
    {
        return isOrganizing();
    }

    /** True when the directory is an "__Items for__" folder, which holds the items of a folder. */
    public boolean isItemsFolder(NdRomVersioningDirectory directory) throws NdRomException
    {
        // Only the last location component is tested, by prefix: "__Items for__Report" matches,
        // while a null location or one with no components does not.
        NdLocation location = directory.getLocation();
        String[] components = location == null ? null : location.getComponents();
        return components != null && components.length > 0
                && components[components.length - 1].startsWith("__Items for__");
    }

    public boolean isOrganizing()
    {
        // Avoids creating the organizer just to ask whether it is organizing.
        if (organizerLauncher == null){
            return false;
        }
        return organizerLauncher.isOrganizing();
    }

    /**
     * Reads the count from countProperty, defaulting to 0 when it is absent, and each name from
     * columnProperty plus its index. Indices without a stored name are skipped, so with a count of
     * 3 and only "x0" and "x2" set, the result has two columns.
     */
    public ColumnDescriptor[] getColumnDescriptors(String countProperty,String columnProperty)
    {
        Vector columns = new Vector();
        NdDevProperties props = getBuilderContext().getProperties();
        int columnCount = props.getIntProperty(countProperty,0);
        for(int i=0;i<columnCount;i++){
            String prop = props.getProperty(columnProperty + i);
            String str = null;
            if (prop != null){
                str = prop;
            }
            if (str != null){
                 // Each column is built from the stored name and a ManagementPropertyField for
                 // that same name, with the same fixed numeric arguments for every column.
                 columns.addElement(new ColumnDescriptor(str,100,50,-1,new ManagementPropertyField(prop)));
            }
        }
        ColumnDescriptor[] result = new ColumnDescriptor[columns.size()];
        columns.copyInto(result);
        return result;
    }

    /** The folder view's name for getColumnDescriptors. */
    public ColumnDescriptor[] createColumnDescriptors(String countProperty,String columnProperty)
    {
        return getColumnDescriptors(countProperty, columnProperty);
    }
}
