/*
 * Provides the New Project and Open Project commands, plus helpers that build, register and
 * connect file-based repository connections. Each command is created lazily by its getter and
 * registered once. Creating a project either goes through the project dialog and project manager,
 * or builds a repository on disk, registers its storage container, connects it, registers the
 * instance and creates the project at the repository root. Opening a project either picks a
 * project resource, or uses a file chooser whose custom views recognise projects by a sibling
 * attributes property file. It then finds or creates a connection whose repository folder equals
 * the chosen root, connects it and selects the opened location.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.iwb.NdDevNewProjectDialog;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.devtools.iwb.NdDevRepositoryEntryResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDevStandardEditionNewProjectDialog;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomConnectionException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdIOUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Command provider that keeps one lazily created instance of each project command and shares the
 * connection helpers between them.
 */
public class NdDevAdvisorProjectCommands extends NdDevCommands
{
	/**
	 * Names used by createConnection to look up the configuration, the repository template and the
	 * three project folders.
	 */
	public static final String FILE_CONFIGURATION_NONVERSIONED_NAME = "File Configuration Nonversioned";
	public static final String FILE_REPOSITORY_NAME = "File Repository (no versioning)";
	public static final String CONNECTIONS_FOLDER_NAME = "Connections";
	public static final String CONNECTION_TEMPLATES_FOLDER_NAME = "Connection Templates";
	public static final String CONFIGURATIONS_FOLDER_NAME = "Configurations";
	/**
	 * Folder names that getFiles never lists or scans in the file chooser.
	 */
	public static final String INCLUDE_FOLDER_NAME = "_include";
	public static final String CVS_FOLDER_NAME = "CVS";
	public static final String SVN_FOLDER_NAME = ".svn";
	/**
	 * Suffixes that let a folder "Proj" match a project named "Proj_java" or "Proj_dotNET" in
	 * getFiles.
	 */
	public static final String JAVA_SUFFIX = "_java";
	public static final String DOTNET_SUFFIX = "_dotNET";

    /**
     * A location P counts as a project when the file P plus this suffix exists and holds project
     * properties. For example, folder "Alpha" is paired with "Alpha.innovator_attbs".
     */
    private static final String ATTRIBUTES_FILE_SUFFIX = ".innovator_attbs";

    /**
     * Both command fields stay null until their getter first runs.
     */
    private NewProjectCommand newProjectCommand;
    private OpenProjectCommand openProjectCommand;

	public NdDevAdvisorProjectCommands(NdAdvisorBuilderContext context)
	{
		super(context);
	}

    //----- Commands ---------------------------------------------------------------
    
    public AbstractCommandAction getNewProjectCommand()
    {
        // Creates and registers the command only on the first call, so later calls return the same
        // registered instance.
        if (newProjectCommand == null)
        {
            newProjectCommand = new NewProjectCommand();
            registerCommand(newProjectCommand);
        }
        return newProjectCommand;
    }


    // NewProjectCommand ----------------------------------------------------------------
	public class NewProjectCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand
	{
		NewProjectCommand()
		{
			super("NewProject");
			setLabel(NdStrings.get("NewProjectCommand"));
            setImage(NdDevImage.getImage("NewProject"));
            setShortcut(KeyEvent.VK_N);
		}

		/**
		 * Always enabled when applets are licensed. Otherwise it is disabled in a system
		 * repository builder context.
		 */
		@Override
		public void updateState()
		{
			if (NdAdvisorBuilderEnv.isAppletsLicensed())
			{
				setEnabled(true);
			}
			else
			{
				setEnabled(isProjectCommandEnabled());
			}
		}

		/** Display the New Project Dialog, and optionally create a project */
		@Override
		public void executeCommand()
		{
			if (!NdAdvisorBuilderEnv.isAppletsLicensed())
			{
				NdDevNewProjectDialog dialog = new NdDevNewProjectDialog(getBuilderContext());

				dialog.initializeDefaults();

				int result = dialog.showDialog2();
				// 1: dialog cancelled
				if (result == 1)
				{
					return;
				}
				NdDevRepositoryFolderResource selectedFolder = dialog.getSelectedFolder();
				String name = dialog.getProjectName();
				boolean addDefaultRepositoryFolder = dialog.isCreateDefaultFolder();
				// The inside-folder flag comes from the "createProjectInsideItsFolder" property,
				// which defaults to true when unset.
				getProjectManager2().createProject(selectedFolder, name, addDefaultRepositoryFolder, getProperties2().getBooleanProperty("createProjectInsideItsFolder", true), true);
			}
			else
			{
				createStandardEditionProject();
			}
		}
		
		/**
		 * Variant for a caller that already has the target folder. It returns false on cancel and
		 * true once createProject has been called. It always adds the default folder and never
		 * creates the project inside its own folder.
		 */
		public boolean executeCommand(NdDevRepositoryFolderResource resource)
		{
			NdDevNewProjectDialog dialog = new NdDevNewProjectDialog(getBuilderContext(), false, false);
			dialog.initializeDefaults();
            int result = dialog.showDialog2();
            // 1: dialog cancelled
            if (result == 1)
			{
				return false;
			}

            String name = dialog.getProjectName();
			getProjectManager2().createProject(resource, name, true, false, true);
			return true;
		}
		
		/**
		 * Builds a new file repository and its project. Order matters: the repository is created
		 * on disk, its storage container is registered, the repository is connected, the instance
		 * is registered, and only then is the project created at the repository root.
		 */
		public void createStandardEditionProject()
		{
			if (!getProjectManager2().canOpen())
				return;

			NdDevStandardEditionNewProjectDialog dialog = new NdDevStandardEditionNewProjectDialog(getBuilderContext(), true, false);
			// 1: dialog cancelled
			if (dialog.showDialog2() == 1)
				return;

			try
			{
			    // The busy cursor set here is undone in the finally block, which also runs on each
			    // early return below.
			    showBusyCursor2();
			    
				NdDevInnovatorInstanceFileResource instanceResource = dialog.getRepositoryInstanceResource();
				
				if(instanceResource == null)
				{
					return;
				}
				
				String rootPath = dialog.getSelectedDirectory().getPath();
				String projectName = dialog.getProjectName();
				
				// For example, root "/work" and name "Alpha" give the location "/work/Alpha" where
				// the separator is '/'.
				String location = rootPath + File.separatorChar + projectName;
				
				File projectFolder = new File(location);
				// Only an existing directory blocks creation; a path that does not exist continues
				// to createRepository.
				if(projectFolder.exists() && projectFolder.isDirectory())
				{
					getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.get("LocationUsedForADifferentProject"));
					return;
				}
				
				dialog.createRepository(location, projectName);
				
				// The instance resource is read again after createRepository, so the registered
				// storage container is the one for the repository just created.
				NdDevInnovatorInstanceFileResource configResource = dialog.getRepositoryInstanceResource();
				registerStorageContainer(configResource);
				
				// Connect the repository
				if (!connectRepository(instanceResource, location))
					return;

				getBuilderContext().getInstallManager().registerInstance(dialog.getRepositoryInstanceResource());

				NdDevRepositoryRootResource root = getResourceManager2().getRepositoryManager().getRepositoryRoot();
				
				//New Project in this repository
				getResourceManager2().getProjectManager().createProject(root, projectName, true, false, true);
		    }
			catch (NdWrappedException e)
			{
			    Throwable ex = e.getSourceThrowable();
			    if (ex instanceof NdRepositoryFactoryException)
			    {
			        Throwable t = ((NdRepositoryFactoryException)ex).getSourceThrowable();
			        if ((t instanceof InvocationTargetException))
			        {
			            String message = ((InvocationTargetException)t).getTargetException().getMessage();
		            	
		            	getDialogFactory().showErrorDialog(getBuilderFrame(), message);
			            getErrorManager().logError(e);
			        }
			        else
			        {
			            showException(e);
			        }
			    }
		        else
		        {
		            showException(e);
		        }
			}
			finally
			{
			    // Runs on every exit: UI state and status bar are cleared, and the cursor is
			    // restored.
			    resetUiState(true);
                showDefaultCursor2();
			}
		}
    }

    public AbstractCommandAction getOpenProjectCommand()
    {
        // Same lazy create-and-register-once pattern as the new project command.
        if (openProjectCommand == null)
        {
            openProjectCommand = new OpenProjectCommand();
            registerCommand(openProjectCommand);
        }
        return openProjectCommand;
    }

    // OpenProjectCommand ----------------------------------------------------------------
	public class OpenProjectCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand
	{
		OpenProjectCommand()
		{
			super("OpenProject");
			setLabel(NdStrings.get("OpenProjectCommand") + "...");
			setImage(NdDevImage.getImage("Open"));
	        setShortcut(KeyEvent.VK_O);
		}

		@Override
		public void updateState()
		{
			if (NdAdvisorBuilderEnv.isAppletsLicensed())
			{
				setEnabled(true);
			}
			else
			{
				setEnabled(isProjectCommandEnabled());
			}
		}

		/** Display the Open Project Dialog, and optionally open project */		
        @Override
		public void executeCommand()
		{
			// Unlicensed branch: the user picks from a filtered resource tree and no filesystem
			// access is involved.
			if (!NdAdvisorBuilderEnv.isAppletsLicensed())
			{
				AdvisorResourceDialogs.ResourceSelectionDialog dialog = getBuilderContext().getSearchManager().createFilteredProjectDialog(NdStrings.get("OpenProject"), "", NdStrings.get("OK"));
	            // The project item filter hides matching entries so that only project choices
	            // remain selectable.
	            dialog.getSelectionTree().addHideFilter(DevResourceTree.projectItemFilter);
	            dialog.showDialog();
	            
	            NdDevResource selected = dialog.getSelectedResource();
	            
	            if (selected == null)
	            	return;

	            NdLocation filePath = selected.getAbsoluteLocation();

				if (!getProjectManager2().canOpen())
					return;
					
				getNavigator().clearSelection();
	    		getErrorManagerBase().clearErrors();
	
				NdDevResource currentSelection = selected;
				// A selection that wraps no object is resolved through the repository manager by
				// its absolute location. If that lookup returns null, nothing is opened.
				if(selected.getWrappedObject() == null)
				{
					NdDevRepositoryManager repManager = (NdDevRepositoryManager)getResourceManager2().getRepositoryManager();
					NdDevRepositoryEntryResource repositoryResource = repManager.findRepositoryResource(filePath);
					currentSelection = repositoryResource;
				}
				
				// The project is opened and made the current one, as a recent project is.
				if (currentSelection != null)
					getProjectManager2().openAndActivate((NdRomProject) currentSelection.getWrappedObject(), true);
	        }
			else
			{
				// Licensed branch: a file chooser starting at the remembered default directory.
				// Its custom views make project folders show their display names and icons.
				WorkspaceFileChooser chooser = new WorkspaceFileChooser(NdSystemProperties.getAdvisorHome(), NdStrings.get("OpenProject"));
				chooser.setCurrentDirectory(new File(chooser.getDefaultDirectory(getBuilderContext().getProperties())));
				chooser.setFileSystemView(new ProjectFileSystemView());
				chooser.setFileView(new ProjectFileView());
				int choosen = chooser.showOpenDialog(getBuilderContext().getMainFrame());
				if (choosen == JFileChooser.APPROVE_OPTION)
				{
					// The chosen file is mapped to its repository root. The root's parent is saved
					// as the next default directory; for example, "/work/Repo" stores "/work".
					String projectPath = NdDevRepositoryManager.findRepositoryRoot(chooser.getSelectedFile());
					
					//Save path back to properties persistence
					chooser.setDefaultDirectory(projectPath.substring(0, projectPath.lastIndexOf(File.separatorChar)), getBuilderContext().getProperties());
					// The chosen file is passed as the location to select and the repository root
					// as the connection folder.
					executeCommand(chooser.getSelectedFile().getAbsolutePath(), projectPath);
				}
			}
		}
		
    	/**
    	 * Public entry that opens a project from a chosen path and its repository root, without
    	 * showing the chooser.
    	 */
    	public void executeCommand(String openPath, String projectPath)
    	{
			openProject(openPath, projectPath);
    	}
		
		//Connect the project's repository and select the opened location
		private void openProject(String openPath, String projectPath)
		{
		    try
		    {
		        showBusyCursor2();
		
		        // always connect the repository
		        NdDevInnovatorInstanceFileResource instanceResource = findConnectionByFolder(projectPath);
				// When no connection points at this root yet, one is built from the standard
				// template and then searched for again. If it still cannot be found, an error
				// naming openPath is shown.
				if (instanceResource == null)
				{
					createConnection(projectPath);
					instanceResource = findConnectionByFolder(projectPath);
					if (instanceResource == null)
					{
						getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.format("UnableToFindRepositoryConnection", openPath)); 
						return;
					}
				}
		        if (!connectRepository(instanceResource, projectPath))
		            return;
		
		        // The instance is registered only after its repository connected successfully.
		        getBuilderContext().getInstallManager().registerInstance(instanceResource);

				String currentPath = openPath;
				String currentLocation = projectPath;
				// On Windows both paths are converted to '/' so that the remainder below forms a
				// slash-separated location.
				if (File.separatorChar == '\\')
				{
					currentPath = openPath.replace(File.separatorChar, '/');
					currentLocation = projectPath.replace(File.separatorChar, '/');
				}
				
				// openPath must lie at or under projectPath. The location is the part after the
				// root; for example, root "C:/w/Repo" and path "C:/w/Repo/Proj/sub" give
				// "/Proj/sub".
				NdLocation location = NdLocationFactory.createLocation(currentPath.substring(currentLocation.length()), true);

				NdDevRepositoryEntryResource repositoryResource = getResourceManager2().getRepositoryManager().findRepositoryResource(location);
				
		        // The navigator selection changes only when the location maps to a repository
		        // entry.
		        if (repositoryResource != null)
		        {
		            getNavigator().selectResource(repositoryResource);
		        }
		
		    }
		    finally
		    {
		        showDefaultCursor2();
		    }
		}
    }

	/**
	 * Builds a file repository connection for an existing directory and adds it to the parent
	 * context's project. The folder lookups fail as an unchecked wrapped exception. Template and
	 * ROM errors are shown and stop the method, leaving whatever was already added in place.
	 */
	public void createConnection (String projectPath)
	{
		// creates a complete connection from an existing repository dir structure.
		// Looks up template, configuration, and sets the folder values.
		// Adds the connection to the connection folder.
		
		String configName = FILE_CONFIGURATION_NONVERSIONED_NAME;
		String repoTemplateName = FILE_REPOSITORY_NAME;
		NdAdvisorBuilderContext parentContext;
		NdDevResource nvFolder;
		NdDevResource rmiFolder;
		NdDevResource dbFolder;
		try
		{
	        parentContext = getBuilderContext().getParentContext();
	        NdDevProjectResource proj = parentContext.getProjectManager().getProjectResource();
	        nvFolder = proj.getResourceById(CONFIGURATIONS_FOLDER_NAME);
	        rmiFolder = proj.getResourceById(CONNECTION_TEMPLATES_FOLDER_NAME);
	        dbFolder = proj.getResourceById(CONNECTIONS_FOLDER_NAME);
		}
		catch (NdRomException ex)
		{
			throw new NdWrappedRuntimeException(ex);
		}

		//Find config in Config repository folder
		NdDevResource selectedConfig = nvFolder.lookupResourceByName(configName, NdDevInnovatorInstanceFileResource.class);
		//Make a copy to add to projects current Configs folder
		selectedConfig = (NdDevResource)selectedConfig.clone();
		nvFolder.addResource(selectedConfig);
		NdDevInnovatorInstanceFileResource storageCntResource = (NdDevInnovatorInstanceFileResource)selectedConfig;
	    parentContext.getResourceEvents().fireFlagEvent(this,storageCntResource, false);
        
		//Get the template
		NdDevResource template = rmiFolder.lookupResourceByName(repoTemplateName, NdDevTemplateResource.class);
		// The instantiation is generated from the template; if generation fails, the error is
		// shown and no connection is created.
		NdPromTemplate pTemplate = (NdPromTemplate)template.getWrappedObject();
		NdPromInstance ndinst;
		try {
			ndinst = (NdPromInstance)pTemplate.generateInstantiation(true, true);
		} catch (NdTemplateException e) {
			getBuilderContext().getQueryManager().showError (e,getBuilderFrame());
			return;
		} catch (NdDefaultValueException e) {
			getBuilderContext().getQueryManager().showError (e,getBuilderFrame());
			return;
		}
		// The connection is named after the last path element, so "/work/Repo" gives "Repo".
		String name = new File(projectPath).getName();
		ndinst.setName(name);
		NdDevInnovatorInstanceFileResource dbConnection = new NdDevInnovatorInstanceFileResource(parentContext.getResources(), ndinst);
		dbConnection.setName(name);
		
		try
		{
			// Both the repository folder and the workspace folder are set to the same path.
			// findConnectionByFolder later matches on this exact string.
			fillFolderValues(dbConnection.getInstantiation(), projectPath, projectPath);
			dbFolder.addResource(dbConnection);
			parentContext.getResourceEvents().fireFlagEvent(this, dbConnection, false);
			registerStorageContainer(dbConnection);
		}
		catch (NdRomException ex)
		{
			getBuilderContext().getQueryManager().showError (ex,getBuilderFrame());
		}
		catch (NdTemplateException ex)
		{
			getBuilderContext().getQueryManager().showError (ex,getBuilderFrame());
		}
}
	
	/**
	 * Sets only the two folder parameters, matched by their reference names, and leaves every
	 * other element unchanged. A null or empty element array changes nothing.
	 */
	public void fillFolderValues (NdInstantiation inst, String repFolder, String workspaceFolder) throws NdTemplateException
	{
		NdInstantiationElement [] elements = inst.getElements();
		if (elements != null && elements.length > 0)
		{
			for (int cnt=0; cnt < elements.length; cnt++)
			{
				if (elements[cnt] instanceof NdValuedInstance)
				{
					NdValuedInstance val = (NdValuedInstance)elements[cnt];
					String parameterName = val.getParameter().getReference().toString();
					if ("com_quarilix_repository_repositoryfolder".equals(parameterName))
					{
						val.setValue(repFolder);
					}
					if ("com_quarilix_repository_workspacefolder".equals(parameterName))
					{
						val.setValue(workspaceFolder);
					}
				}
			}
		}
	}
	
    /**
     * A null resource is ignored. Otherwise its storage container is added to the parent context's
     * resources.
     */
    public void registerStorageContainer(NdDevInnovatorInstanceFileResource instanceResource) throws NdRomException, NdTemplateException
    {
        if (instanceResource != null)
        {
            NdAdvisorBuilderContext parentContext = getBuilderContext().getParentContext();
            NdDevResource resource = instanceResource.getStorageContainer();
            parentContext.getResources().addStorageContainer(resource);
        }
    }

	/**
	 * Returns true only when the connection was created and registered. It returns false for a
	 * null instance, when projects cannot be opened, when registration is refused, or when the
	 * connection fails. Connection failures show no dialog; other ROM errors are shown.
	 */
	public boolean connectRepository(NdDevInnovatorInstanceFileResource instance, String basePath)
	{
		if (instance == null)
			return false;
			
        boolean success = false;
		NdDevRepositoryManagerBase repManager = getBuilderContext().getRepositories();

		try
		{
            NdRepositoryConnection con;

			if (!getProjectManager2().canOpen())
				return false;
			
			getErrorManagerBase().clearErrors();
			
            NdClassLoadingContext clContext = getBuilderContext().useClassLoader(null);
			con = NdRomFactory.newWorkspaceConnection(instance.getInstantiation(), clContext);
			// The generated connection must be a file repository connection for the cast to hold.
			// Its name and folder are set before registration.
			con.setRepositoryName(instance.getDisplayName());
            ((NdFileRepositoryConnection) con).setRepositoryFolder(basePath);
			success = repManager.registerConnection((NdWorkspaceConnection)con);
			if (!success)
				return false;
		}
		catch (NdRomConnectionException ex)
		{
			success = false;
		}
		catch (NdRomException ex)
		{
		    // When the error comes from the repository factory, that inner exception is shown
		    // instead of the wrapper.
		    Throwable th = ex.getSourceThrowable();
		    if (th instanceof NdRepositoryFactoryException)
		    {
		        showException((NdRepositoryFactoryException)th);
		    }
		    else
		    {
			    showException(ex);
			}
		}
		
		return success;
	}

    //---------------------------------- File Chooser ------------------------------------//
    
    private class ProjectFileSystemView extends FileSystemView
    {
		/**
		 * Because getRoots below returns null, this returns false for every file.
		 */
		@Override
		public boolean isRoot(File file)
		{
			if (file == null || !file.isAbsolute())
				return false;

			File rootFiles[] = this.getRoots();
			if (rootFiles != null)
			{
				for (int cnt=0; cnt < rootFiles.length; cnt++)
				{
					if (rootFiles[cnt].equals(file))
					{
						return true;
					}
				}
			}
			return false;
		}    
		/**
		 * No file is treated as hidden, so dot-folders are subject only to the name checks in
		 * getFiles.
		 */
		@Override
		public boolean isHiddenFile(File f)
		{
			return false;
		}
		@Override
		public File[] getRoots()
		{
			return null;
		}
        @Override
        public File createNewFolder(File containingDir) throws IOException
        {
            return null;
        }
		/**
		 * An attributes file directly in dir adds its project folder when that folder exists. Each
		 * remaining directory has its own children scanned for attributes files, and every
		 * existing project location found there is added. The directory itself is listed unless it
		 * names one of those projects, directly or via the _java or _dotNET suffix. For example,
		 * "Repo" containing "Proj.innovator_attbs" and "Proj" lists both "Repo/Proj" and "Repo".
		 */
		@Override
		public File[] getFiles(File dir, boolean useFileHiding)
		{
			Vector subsVec = new Vector();
			String projectDirectory = "";
			String correspondingAttributes = "";
			File files[] = super.getFiles(dir, useFileHiding);
			if (files != null)
			{
			    for (int cnt = 0; cnt < files.length; cnt++)
			    {
					File child = files[cnt];
			        String childName = child.getName();
					
					if (isProjectFile(child))
					{
						projectDirectory = childName.substring(0, childName.indexOf(ATTRIBUTES_FILE_SUFFIX));
						File potentialCorrespondingLocation = new File(dir, projectDirectory);
						if (potentialCorrespondingLocation.exists())
						{
							subsVec.addElement(potentialCorrespondingLocation);	
						}
					}
						
			        // Plain files, "system" and the tool folders are never listed themselves.
			        // Attributes files were already handled above.
			        if (!child.isDirectory() || childName.equals("system") || 
							childName.equals(INCLUDE_FOLDER_NAME) || 
							childName.equals(CVS_FOLDER_NAME) ||
							childName.equals(SVN_FOLDER_NAME))
			            continue;
					
					boolean foundCorrespondingLocation = false;
					File checkAttributes[] = listChildren(child);
					
					if (checkAttributes != null)
					{
						for (int cnt2 = 0; cnt2 < checkAttributes.length; cnt2++)
						{
							File possibleAttributes = checkAttributes[cnt2];
							if (isProjectFile(possibleAttributes))
							{
								correspondingAttributes = possibleAttributes.getName();
								projectDirectory = correspondingAttributes.substring(0, correspondingAttributes.indexOf(ATTRIBUTES_FILE_SUFFIX));
								String childPath = possibleAttributes.getPath();
								int index = childPath.lastIndexOf(correspondingAttributes);
								String correspondingLocation = childPath.substring(0, index) + projectDirectory;
					
								File potentialCorrespondingLocation = new File(correspondingLocation);
								if (potentialCorrespondingLocation.exists())
									subsVec.addElement(potentialCorrespondingLocation);
							
								if (childName.equals(projectDirectory) || 
									childName.concat(JAVA_SUFFIX).equals(projectDirectory) ||
									childName.concat(DOTNET_SUFFIX).equals(projectDirectory))
								{
									foundCorrespondingLocation = true;
								}
							}
						}
					}
					// A folder named "Default Repository" is also left out when the most recently
					// found project name is "Default Project".
					if (!foundCorrespondingLocation && !isDefaultRepository(child, projectDirectory))
					{	
						//add if not a project and directory doesn't have a corresponding non-directory project
						subsVec.addElement(child);
					}
			    }
			}
			File[] subs = new File[subsVec.size()];
			subsVec.copyInto(subs);
			return subs;
		}
		
		@Override
		public File getParentDirectory(File dir)
		{
			return super.getParentDirectory(dir);
        }

		/**
		 * Besides the direct parent, a folder also counts as parent of a project location one
		 * level deeper. This matches getFiles listing nested projects. For example, "/w" is parent
		 * of "/w/Repo/Proj" when "/w/Repo/Proj.innovator_attbs" is a project file.
		 */
		@Override
		public boolean isParent(File folder, File file)
		{
			File parent = getParentDirectory(file);
			
			boolean result = parent != null && parent.equals(folder);
			
			if (!result)
			{
				String filePath = file.getPath();
				String attributesPath = filePath + ATTRIBUTES_FILE_SUFFIX;
				File attributesFile = new File(attributesPath);
				if (isProjectFile(attributesFile))
				{
					File highLevelFolder = getParentDirectory(parent);
					result = highLevelFolder != null && highLevelFolder.equals(folder);
				}
			}
			return result;
		}
    	
		/**
		 * Mirrors getFiles. A name first resolves to a project location found through an
		 * attributes file one folder down, then to a direct child with that name, and otherwise to
		 * a new File under parent.
		 */
		@Override
		public File getChild(File parent, String fileName)
		{
			// Look for project attributes files in the immediate subfolders
			File[] potentialChildren = listChildren(parent);
			
			if (potentialChildren != null)
			{
				for (int cnt=0; cnt < potentialChildren.length; cnt++)
				{
					File potentialChild = potentialChildren[cnt];
					
					if (potentialChild.isDirectory())
					{
						// Look for attributes files in each subfolder
						File[] potentialAttrs = listChildren(potentialChild);
						if (potentialAttrs != null)
						{
							for (int cnt2=0; cnt2 < potentialAttrs.length; cnt2++)
							{
								File potentialAttr = potentialAttrs[cnt2];
								
								if (isProjectFile(potentialAttr))
								{
									// Strip the attributes suffix to get the project location
						        	String absolutePath = potentialAttr.getAbsolutePath();
						        	String subStrPath = absolutePath.substring(0, absolutePath.indexOf(ATTRIBUTES_FILE_SUFFIX));
						        	
						        	// Return the project location if it exists
						        	File file = new File(subStrPath);
						        	if (file.exists() && file.getName().equals(fileName))
						        		return file;
								}
							}
						}
					}
				}
			}
			return findChildFile(parent, fileName);
		}
		
		/**
		 * Returns the direct child with an exactly matching name; otherwise builds a File for it
		 * with resolveFile.
		 */
		private File findChildFile(File parent, String fileName) {
			if (parent.isDirectory())
			{
				File[] files = listChildren(parent); 
				
		        for (int i = 0; i < files.length; i++) {
		            if (files[i].getName().equals(fileName)) {
		                return files[i];
		            }
		        }
			}	
			return resolveFile(parent, fileName);
		}
		
		/**
		 * With no directory, the name alone is used as a relative path.
		 */
		private File resolveFile(File dir, String filename) {
			if (dir == null) {
				return new File(filename);
			} else {
				return new File(dir, filename);
			}
		}
    }

    /**
     * Gives project folders their display name and project icon. Returning null lets the chooser's
     * default view supply the value.
     */
    private class ProjectFileView extends FileView {

        /**
         * The name comes from the "innovatorDisplayName" property of the attributes file. A
         * missing file, non-project properties or an empty name fall back to the default.
         */
        @Override
        public String getName(File file) {
			
			String pathToCheckForAttributesFile = file.getPath();
			String attributesPath = pathToCheckForAttributesFile +  ATTRIBUTES_FILE_SUFFIX;
			File attributesFile = new File(attributesPath);
			if (!attributesFile.exists()) return null;
			Properties attributeProperties = loadProperties(attributesFile);
			if (isProjectProperties(attributeProperties))
			{
				String displayName = getDisplayName(attributeProperties);
				if (displayName != null && displayName.length() > 0)
					return displayName;
			}
            return null;
        }

        @Override
        public String getDescription(File file) {
            return null;
        }

        @Override
        public Boolean isTraversable(File file) {
            return null;
        }

        @Override
        public String getTypeDescription(File file) {
            return null;
        }

        /**
         * Only a location with a project attributes file gets the project icon; every other file
         * gets null, which selects the default icon.
         */
        @Override
        public Icon getIcon(File file) {
            ImageIcon projectIcon = null;
			
			String pathToCheckForAttributesFile = file.getPath();
			String attributesPath = pathToCheckForAttributesFile +  ATTRIBUTES_FILE_SUFFIX;
			File attributesFile = new File(attributesPath);
			if (!attributesFile.exists()) return null;
			
			if (isProjectFile(attributesFile))
			{
				Image icon = NdDevImage.getImage("Project");
				projectIcon = new ImageIcon(icon);
			}
            return projectIcon;
        }
    }

	/**
	 * Both conditions are required: the name must end with the attributes suffix and its
	 * properties must mark a project. A missing file loads empty properties and so gives false.
	 */
	private boolean isProjectFile(File attributesFile)
	{
		if (attributesFile.getName().endsWith(ATTRIBUTES_FILE_SUFFIX) && isProjectProperties(loadProperties(attributesFile)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Both values must match exactly and case-sensitively: contentType "Fixed" and type "Project".
	 */
	private boolean isProjectProperties(Properties attributes)
	{
		String contentType = attributes.getProperty("contentType");
		String type = attributes.getProperty("type");
		
		if ("Fixed".equals(contentType) && "Project".equals(type))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns empty properties for a null or missing file. A read error is shown and leaves
	 * whatever was loaded before it. The stream is closed in the finally block.
	 */
	private Properties loadProperties(File propertyFile)
	{
		Properties p = new Properties();
        FileInputStream in = null;
        try
        {
            if (propertyFile != null && propertyFile.exists())
            {
                in = new FileInputStream(propertyFile);
                p.load(in);
            }
        }
        catch (IOException e)
        {
            showException(e);
        }
        finally
        {
            NdIOUtil.closeSafely(in);
        }
		return p;
	}
			
	private boolean isDefaultRepository (File repositoryFile, String attributesName)
	{
		if (repositoryFile.getName().equals("Default Repository") && attributesName.equals("Default Project"))
			return true;
		return false;
	}	
	
    private String getDisplayName(Properties attributeProperties)
    {
        return attributeProperties.getProperty("innovatorDisplayName");
    }
	
	/**
	 * Returns null when dir is not a directory or cannot be listed. Otherwise it returns the
	 * entries as Files built from dir's absolute path.
	 */
	private File[] listChildren(File dir)
	{
		if (!dir.isDirectory())
		{
			return null;
		}
		String[] attributesFiles = dir.list();
		if (attributesFiles == null)
		{
			return null;
		}
		String dirPath = dir.getAbsolutePath();
		int len = attributesFiles.length;
		File[] children = new File[len];
		
		for (int cnt = 0; cnt < len; cnt++)
		{
			children[cnt] = new File(dirPath + File.separator + attributesFiles[cnt]);
		}
		return children;
	}
    
	/**
	 * Returns the first connection whose repository folder equals projectPath exactly, so a
	 * different string form of the same path does not match. Errors are shown and yield null.
	 */
	public NdDevInnovatorInstanceFileResource findConnectionByFolder (String projectPath)
	{
		NdDevInnovatorInstanceFileResource instanceResource = null;

		try
		{
			NdDevInnovatorInstanceFileResource[] connections = getBuilderContext().getConnections().listAll();
			for (int cnt=0; cnt < connections.length; cnt++)
			{
				if (hasRepositoryFolder(connections[cnt].getInstantiation(), projectPath))
				{
					return connections[cnt];
				}
			}
		}
		catch (NdTemplateException ex)
		{
			showException(ex);
		}
		catch (NdRomException ex)
		{
			showException(ex);
		}

		return instanceResource;
	}

	/**
	 * Only the repositoryfolder parameter is compared, using equals on its value, and a null value
	 * never matches.
	 */
	private boolean hasRepositoryFolder (NdInstantiation inst, String projectPath) throws NdTemplateException
	{
		NdInstantiationElement [] elements = inst.getElements();
		if (elements != null && elements.length > 0)
		{
			for (int cnt=0; cnt < elements.length; cnt++)
			{
				if (elements[cnt] instanceof NdValuedInstance)
				{
					NdValuedInstance val = (NdValuedInstance)elements[cnt];
					String parameterName = val.getParameter().getReference().toString();
					if ("com_quarilix_repository_repositoryfolder".equals(parameterName))
					{
						Object value = val.getValue();
						if (value != null)
						{						
							if (value.equals(projectPath))
				            	return true;	
						}
					}
				}
			}
		}
		return false;
	}
    
	/** Like the advisor project commands of the repository connections, disabled in a system repository builder context. */
	private boolean isProjectCommandEnabled()
	{
		return !(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext);
	}

	/**
	 * The navigator is the builder frame's project panel; it is used for clearing and setting the
	 * selection.
	 */
	private NdDevInnovatorExplorerPanelBase getNavigator()
	{
		return getBuilderFrame().getProjectPanel();
	}

	/**
	 * The selected folder is whatever the inherited target folder is.
	 */
	public NdDevRepositoryFolderResource getSelectedFolder()
	{
		return getTargetFolder();
	}

	/**
	 * Creates the project with the default folder and not inside its own folder. It returns null
	 * when the project manager gives no project.
	 */
	public NdPromProject createProject(String name, NdDevRepositoryFolderResource folder)
	{
		NdDevProjectResource project = getProjectManager2().createProject(folder, name, true, false, true);
		return (project == null) ? null : project.getPromProject();
	}

	/** The selection tracker: the focused component and its selection. */
	private EditorTableBase getUiContext()
	{
		return getBuilderContext().getCacheManager();
	}

	/**
	 * Clears the selection tracker and nulls its state before refreshing the frame, so the
	 * refreshed view shows no stale selection. The status bar is refreshed only on request.
	 */
	private void resetUiState(boolean clearStatusBar)
	{
	    getUiContext().clearState(); 
	    getUiContext().setState(null);
		getBuilderFrame().refreshView();
        if (clearStatusBar)
        {
            // clear status bar
            getBuilderFrame().getStatusBar().getPanel().refresh();
        }
	}
}
