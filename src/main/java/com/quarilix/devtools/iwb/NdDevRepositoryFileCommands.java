/*
 * Builds and caches the repository file commands of the builder: reload, save, save as, save all,
 * import, export, protection toggle and two project graph exports. It also holds the static save
 * and export routines that these commands and other callers share. Each getter creates its command
 * on first use and registers it, and each command's updateState sets its label and enabled state
 * from the selection, repository and project before executeCommand does the work. Saving walks a
 * resource's storage container, releases file resources and, when auto export is on, exports the
 * project; exporting writes the project to a file and, on a save, points its resources back at the
 * locations recorded at import. Importing migrates a project file into a repository folder, adds
 * nodes for it, makes it the active project and subscribes this object to project events, each of
 * which refreshes the commands.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.YesNoDialog;
import com.quarilix.devtools.dialogs.MessageDialog;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.SourceError;
import com.quarilix.engines.flow.NdRuleflowResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdResource;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.migration.MigrationRunner;
import com.quarilix.template.repository.migration.MigrationImporter;
import com.quarilix.template.repository.migration.MigrationListener;
import com.quarilix.template.repository.migration.MigrationStep;
import com.quarilix.template.repository.migration.MigrationEvent;
import com.quarilix.template.repository.security.NdPromAuthorizationException;
import com.quarilix.template.repository.util.NdImporterExporterUtil;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.progress.NdProgressService;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Repository related command handlers
 */

public class NdDevRepositoryFileCommands extends NdDevCommands implements ProjectEventListener
{
	/**
	 * Both labels are looked up once, when the class loads; ToggleProtectionCommand switches
	 * between them according to whether the selected entry is protected.
	 */
	private static final String protectLabel = NdStrings.getString("Protect"); //$NON-NLS-1$
	private static final String unprotectLabel = NdStrings.getString("Unprotect"); //$NON-NLS-1$

	/**
	 * Each command field stays null until its getter first runs; the getter then creates the
	 * command and registers it, so every later call returns that same registered instance.
	 */
	private ReloadCurrentEntityCommand reloadCurrentEntityCommand;

	private SaveCurrentEntityCommand saveCurrentEntityCommand;

	private SaveCurrentEntityAsCommand saveCurrentEntityAsCommand;

	private SaveAllEntitiesCommand saveAllEntitiesCommand;

	private ImportAdvisorProjectCommand importAdvisorProjectCommand;

	private ExportAdvisorProjectCommand exportAdvisorProjectCommand;

	private ExportCommand exportCommand;

	private ImportCommand importCommand;

	private ImportAdvisorProjectIntoHostIdeCommand importAdvisorProjectIntoHostIdeCommand;

	private ToggleProtectionCommand toggleProtectionCommand;

	private ExportStructureCommand exportStructureCommand;

	private ExportReferencesCommand exportReferencesCommand;

	/**
	 * Constructor
	 *
	 * @param context Builder context
	 */

	public NdDevRepositoryFileCommands(NdAdvisorBuilderContext context)
	{
		super(context);
	}

	/**
	 * The save, reload, protection and export commands act on the open project, so their states
	 * follow each project event.
	 */
	public void onNdDevProjectEvent(ProjectEvent event)
	{
		// importProject adds this object as a listener to the project channel, and from then on
		// each project event lands here.
		getCommandManager2().refreshCommands();
	}

	/**
	 * Export a rom-based project to a file
	 *
	 * @param context - the builder context
	 * @param romProject - the project
	 * @param file - the file to save to, the complete path
	 * @param isSaveProject - determines if the project is being
	 * saved or just exported
	 * @param dialogFramePartition - the owner of the dialog
	 *
	 * @return true unless the user canceled
	 * @throws Exception
	 */

	public static boolean exportProjectToFile(NdAdvisorBuilderContext context,
																						NdPromProject romProject,
																						File file,
																						boolean isSaveProject,
																						Component dialogFramePartition)
			throws Exception
	{
		// export project resource to advisor project..
		NdProjectResource projectRes = NdImporterExporterUtil.exportToAdvisorProject(
																										romProject, file.getPath());
		// canceled becomes true only when the user answers No to the multiple rulebase warning; in
		// that case nothing is written and the method returns false.
		boolean canceled = false;
		// Only a save repoints resources; a plain export keeps the resource locations as exported.
		if (isSaveProject)
		{
			// need to repoint all resources back to original location
			String projLocations = getEntryAttribute(romProject,
																							 "originalAdvisorProjectResourceLocations");
			if (projLocations != null && projLocations.length() > 0)
			{
				// The class and location attributes are parallel comma lists read pair by pair,
				// the n-th class going with the n-th location, so the location list must have at
				// least as many entries as the class list or nextToken throws
				// NoSuchElementException.
				StringTokenizer resourceLocations = new StringTokenizer(projLocations, ",");
				String projClasses = getEntryAttribute(romProject,
																							 "originalAdvisorProjectResourceClasses");
				StringTokenizer resourceClasses = new StringTokenizer(projClasses, ",");
				String singleRbLocation = null;
				boolean warnMultRbs = false;
				// Keys are fully qualified class names, the same strings the repoint loop below
				// compares with archiveResource.getClass().getName().
				NdHashMap mapForAdvisorResources = new NdHashMap();

				while (resourceClasses.hasMoreTokens())
				{
					String resourceClass = resourceClasses.nextToken().trim();
					String resLocation = resourceLocations.nextToken().trim();

					//  indicate this resource is no longer referencing
					// to rb in different location since we have only one rulebase
					if ("com.quarilix.engines.rules.NdFileRuleBaseResource".equals(resourceClass)
							&& singleRbLocation != null)
					{
						// The first rulebase entry only sets singleRbLocation, so the dialog comes
						// up at the second one; warnMultRbs keeps any later rulebase entries from
						// asking again.
						if (!warnMultRbs)
						{
							warnMultRbs = true;
							Frame parentFrame = (dialogFramePartition == null)
									? context.getMainFrame()
									: NdUtil.getFrame(dialogFramePartition);
							String resFileName = file.getName();
							// The dialog names the rulebase after the chosen file without its last
							// extension, e.g. "loans.adv" becomes "loans.rb"; a name with no dot
							// is used whole.
							int index = resFileName.lastIndexOf('.');
							if (index != -1)
								resFileName = resFileName.substring(0, index);

							YesNoDialog yesNoDialog = new YesNoDialog(parentFrame,
																															NdStrings.getFormattedString(
																																	"OriginalProjectContainsMoreThanOneRulebase",
																																	resFileName +
																																	".rb"));
							// A No answer cancels the whole save. The break leaves only
							// this loop. The flow attributes below are still read, but nothing is
							// repointed or written afterwards.
							if (yesNoDialog.showDialog2() == YesNoDialog.NO_BUTTON)
							{
								canceled = true;
								break;
							}
						}
						// After a Yes, the rulebase class is dropped from the map, so no rulebase
						// resource is repointed. Example: classes "A, rulebase, rulebase" with
						// locations "a, r1, r2" first map the rulebase to r1, then the second one
						// removes it, leaving only A mapped to a.
						mapForAdvisorResources.remove(resourceClass);
					}
					else
					{
						mapForAdvisorResources.put(resourceClass, resLocation);
						// Recording the first rulebase's location is what turns every later
						// rulebase entry into the branch above.
						if ("com.quarilix.engines.rules.NdFileRuleBaseResource".equals(resourceClass))
							singleRbLocation = resLocation;
					}
				}

				String flowLocations = getEntryAttribute(romProject,
																								 "originalAdvisorProjectFlowResourceLocations");
				// Missing flow attributes become empty tokenizers, so the loop below does nothing;
				// names are ignored unless locations are present too. Names and locations are
				// paired in order, like the resource lists above.
				resourceLocations = new StringTokenizer(flowLocations == null ? "" : flowLocations, ",");
				String flowNames = getEntryAttribute(romProject,
																						 "originalAdvisorProjectFlowNames");
				StringTokenizer flowNamesTokens = new StringTokenizer(
						(flowNames == null || flowLocations == null) ? "" : flowNames, ",");
				// Keyed by flow name, the same key the repoint loop reads through
				// flowRes.bANUDUJF().bANUEgZU(), so each flow can get its own location while the
				// class-keyed map holds one per class.
				NdHashMap mapForRbflows = new NdHashMap();
				while (flowNamesTokens.hasMoreTokens())
				{
					String rbflowName = flowNamesTokens.nextToken().trim();
					String rbflowLocation = resourceLocations.nextToken().trim();
					mapForRbflows.put(rbflowName, rbflowLocation);
				}

				if (!canceled)
				{
					NdResource[] resources = projectRes.getResources();
					for (int ix = 0; ix < resources.length; ix++)
					{
						NdResource archiveResource = resources[ix];
						String location;
						// A ruleflow whose name is not in the map, or any other resource whose
						// class has no recorded location, keeps the location it was exported with.
						if (archiveResource instanceof NdRuleflowResource)
						{
							NdRuleflowResource flowRes = (NdRuleflowResource)archiveResource;
							location = (String)mapForRbflows.get(flowRes.bANUDUJF().bANUEgZU());
							if (location != null)
								archiveResource.setLocation(location);
						}
						else
						{
							location = (String)mapForAdvisorResources.get(
									archiveResource.getClass().getName());
							if (location != null)
								archiveResource.setLocation(location);
						}
					}
				}
			}
		}

		// now we can set project location and resave it
		if (!canceled)
		{
			// The project file itself always goes to the chosen path, whatever its resources were
			// repointed to; the console message then reports a save or an export according to
			// isSaveProject.
			projectRes.setLocation(file.getPath());
			/* save the project */
			projectRes.save();
			context.getConsoleManager().showMessage(isSaveProject
																							? NdStrings.getFormattedString(
																									"AdvisorProjectSaved",
																									projectRes.getLocation())
							: NdStrings.getFormattedString("AdvisorProjectExported",
																							projectRes.getLocation()));
		}

		// The originalAdvisorProject attribute is written only while it is empty, so the first
		// path a project is saved to is kept on later saves to other files.
		if (isSaveProject && !canceled)
		{
			String advName = getEntryAttribute(romProject,
																				 "originalAdvisorProject");
			if (advName == null || advName.length() < 1)
			{
				if (romProject.getRomProject() == null)
					romProject.save();

				romProject.setEntryAttributes(new NdRepositoryEntryAttribute []
																			{
																			new NdRepositoryEntryAttribute(
																					"originalAdvisorProject",
																					projectRes.getLocation())});
			}
		}

		// True for a finished export or save, false only after the No answer; exceptions from the
		// export or the save propagate to the caller instead.
		return !canceled;
	}

	/**
	 * Reads one named attribute of the entry and returns its value. An authorization or repository
	 * exception, a null or empty result array and a null first element all give null.
	 */
	private static String getEntryAttribute(NdRomEntry entry,
																					String attrName)
	{
		String[] attrNames = new String [] {attrName};
		NdRepositoryEntryAttribute[] attributes = null;
		try
		{
			attributes = entry.getEntryAttributes(attrNames);
		}
		catch (NdPromAuthorizationException e)
		{
			return null;
		}
		catch (NdRomException e)
		{
			return null;
		}
		return (attributes == null || attributes.length == 0 || attributes[0] == null) ?
				null : attributes[0].getAttbValue();
	}

	/**
	 * Get reload current entity command
	 * @return Command
	 */
	public AbstractCommandAction getReloadCurrentEntityCommand()
	{
		if (this.reloadCurrentEntityCommand == null)
		{
			this.reloadCurrentEntityCommand = new ReloadCurrentEntityCommand();
			registerCommand(this.reloadCurrentEntityCommand);
		}
		return this.reloadCurrentEntityCommand;
	}

	/**
	 * Reload current entity command
	 *
	 */
	public class ReloadCurrentEntityCommand extends AbstractCommandAction
			implements DevToolsAdvisorBuilder.ValidatingCommand
	{
		ReloadCurrentEntityCommand()
		{
			super("ReloadCurrentEntity"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ReloadFromDisk")); //$NON-NLS-1$
		}

		/**
		 * Reload acts on the storage container of the selection, so selecting a part inside a
		 * stored unit reloads the whole unit.
		 */
		private NdDevResource getCurrentResource()
		{
			NdDevResource resource = getSelectedResource5();
			if (resource != null)
				resource = resource.getStorageContainer();
			return resource;
		}

		@Override
		public void updateState()
		{
			NdDevResource resource = getCurrentResource();
			boolean enabled;
			// Disabled while offline, with no selection, when the container has no unsaved
			// changes, and when the repository root has no entry at the container's absolute
			// location; a lookup exception also disables it.
			if (getRepositoryManager().isOffline())
				enabled = false;
			else
			{
				enabled = (resource != null && resource.isModified());
				if (enabled)
					try
					{
						NdLocation loc = resource.getAbsoluteLocation();
						NdRomEntry candidate = getRepositoryManager().getRepositoryRootResource().getDirectory()
								.lookupEntry(loc);
						if (candidate == null)
							enabled = false;
					}
					catch (NdRomException e)
					{
						enabled = false;
					}
			}

			// Enabled, the label carries the container's name; disabled, it falls back to the
			// generic label.
			if (enabled)
			{
				setLabel(NdStrings.getFormattedString("ReloadCurrentEntityFromDisk",
																			resource.getName())); //$NON-NLS-1$
				setEnabled(true);
			}
			else
			{
				setLabel(NdStrings.getString("ReloadFromDisk")); //$NON-NLS-1$
				setEnabled(false);
			}
		}

		@Override
		public void executeCommand()
		{
			NdDevResource resource = getCurrentResource();
			// The same null and modified check as in updateState guards the action; an unmodified
			// container is left alone.
			if (resource != null && resource.isModified())
			{
				// The editor and the location are read before the unlock and tree refresh: whether
				// an editor was open decides the reselect below, and the location lets the
				// resource be found again afterwards.
				NdDevResourceEditor editor = getTreeModel().getEditorFor(resource);
				NdLocation loc = resource.getAbsoluteLocation();
				getResourceManager2().unlockResource(resource);
				getTreeModel().refreshTree();

				// reselect resource
				if (editor != null)
				{
					NdDevProjectResource projectResource = getProjectResource();
					if (projectResource != null)
					{
						// The resource is looked up afresh by location in the active project and
						// selected only if found; without an open editor nothing is reselected.
						resource =
								NdDevResourceManager.findResourceAtLocation(projectResource, loc);
						if (resource != null)
							getTreeModel().handleSelection(resource);
					}
				}
			}
		}
	}

	/**
	 * Folders recurse into every child; any other non-null, writable resource is saved through the
	 * builder's resource manager. A repository failure is rethrown unchecked and stops the walk,
	 * so resources after the failing one are not saved.
	 */
	private static void saveResourceRecursively(NdAdvisorBuilderContext context,
																							NdDevResource resource)
	{
		try
		{
			if (resource instanceof NdDevProjectFolderResource)
			{
				NdDevResource[] childResources = resource.getResources();
				for (int ix = 0; ix < childResources.length; ix++)
					saveResourceRecursively(context, childResources[ix]);
			}
			else if (resource != null && !resource.isReadOnly())
				context.getResources().saveResource(resource);
		}
		catch (NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	 * Copy active resource
	 *
	 * @param resource Resource to copy
	 * @return name of the new resource
	 */
	public static String copyResource(NdDevResource resource)
	{
		// The copy is made from the storage container, not the passed resource itself, and is
		// pasted into the active project's project folder.
		NdAdvisorBuilderContext context = resource.getResourceManager().getBuilderContext();
		ProjectManager projectManager = context.getProjectManager();
		DevResourceEditorBase treeModel = context.getTreeModel();
		String name = null;

		if (resource != null)
		{
			/** If the root resource is being copied, detach the active editor */
			if (resource.equals(treeModel.getRootResource()))
				treeModel.detachEditor(treeModel.getActiveEditor());
			NdDevResource storageContainer = resource.getStorageContainer();
			NdDevResource clonedResource = (NdDevResource)storageContainer.clone();
			NdDevProjectFolderResource destFolder =
					projectManager.getProjectResource().getProjectFolderResource();

			NdTextContent baseText = storageContainer.getNameContent();
			// The new name is made unique within the destination folder from the container's name;
			// paste returns the inserted copy, whose name is what the method returns.
			String resName = context.getNameManager().generateUniqueName(baseText, destFolder).toString();
			clonedResource = (NdDevResource)context.getSearchManager().
					paste(clonedResource, projectManager.getProjectResource(), resName, destFolder);
			name = clonedResource.getName();
		}
		return name;
	}

	/**
	 * Save active resource as new resource
	 *
	 * @param resource Resource to save
	 * @return Cloned resource
	 */

	public static NdDevResource saveResourceAs(NdDevResource resource)
	{
		// Returns null when resource is null or cloneResource throws; if the clone succeeds but
		// the export afterwards fails, the error is reported and the clone is still returned.
		NdAdvisorBuilderContext context = resource.getResourceManager().getBuilderContext();
		ProjectManager projectManager = context.getProjectManager();
		DevResourceEditorBase treeModel = context.getTreeModel();
		NdDevResourceManager resources = context.getResources();
		NdDevResource cloned = null;

		try
		{
			if (resource != null)
			{
				/** If the root resource is being copied, detach the active editor */
				if (resource.equals(treeModel.getRootResource()))
					treeModel.detachEditor(treeModel.getActiveEditor());

				/** Save a copy of current resource as a new one */
				cloned = resources.cloneResource(resource.getStorageContainer(), false);
				// Clone, then release file resources, then the optional export: the same order
				// saveResource uses after its save.
				projectManager.releaseAllFileResources();

				/** If auto export is enabled, export the project as well */
				if (context.getRepositories().isAutoExportEnabled())
					projectManager.exportAdvisorProject();
			}
		}
		catch (NdRomException e)
		{
			/** Report error to the extension manager */
			context.getExtensions().showException(e);
		}
		return cloned;
	}

	/**
	 * Save active resource
	 *
	 * @param resource Resource to save
	 */

	public static void saveResource(NdDevResource resource)
	{
		NdAdvisorBuilderContext context = resource.getResourceManager().getBuilderContext();
		// Read-only resources are skipped. In the check below && binds tighter than ||, so an item
		// resource always returns early while a repository folder returns only when it is not a
		// project folder; project folders fall through and are saved with all their children.
		if (resource != null && !resource.isReadOnly())
		{
			// do nothing for a repository item or a repository folder
			if (resource instanceof NdDevRepositoryItemResource
					|| resource instanceof NdDevRepositoryFolderResource
					&& !(resource instanceof NdDevProjectFolderResource))
				return;

			// Saving starts from the storage container, so the whole stored unit is written even
			// when a part inside it is selected.
			saveResourceRecursively(context, resource.getStorageContainer());
			context.getProjectManager().releaseAllFileResources();
			if (context.getRepositories().isAutoExportEnabled())
				context.getProjectManager().exportAdvisorProject();
		}
	}

	/**
	 * Saving is possible while a project is open and may be written.
	 */
	boolean canSave()
	{
		// Used by the Save and Save All commands; false with no open project or when the open
		// project does not allow writing.
		NdDevProjectResource projectResource = getProjectResource();
		return projectResource != null && projectResource.isWriteAllowed();
	}

	// The callers name the save and export entry points below in other forms; each hands on to
	// the member it stands for.

	public static void saveToRepository(NdDevResource resource)
	{
		saveResource(resource);
	}

	public static NdDevResource saveCopyToRepository(NdDevResource resource)
	{
		return saveResourceAs(resource);
	}

	public static boolean exportProjectFile(NdAdvisorBuilderContext context, NdPromProject romProject,
			File file, boolean isSaveProject, Component dialogFramePartition) throws Exception
	{
		return exportProjectToFile(context, romProject, file, isSaveProject, dialogFramePartition);
	}

	/**
	 * Brings the labels and states of the file commands up to date after the resource changed,
	 * e.g. was renamed.
	 */
	public static void updateFileCommands(NdDevResource resource)
	{
		// Each getter creates and registers its command if that has not happened yet, so this
		// works before the commands were first requested. Only reload, save and save as are
		// updated; the other commands keep their state until their next update.
		NdDevRepositoryFileCommands commands = resource.getResourceManager().getBuilderContext().getCommandManager().getRepositoryFileCommands();
		commands.getReloadCurrentEntityCommand().updateState();
		commands.getSaveCurrentEntityCommand().updateState();
		commands.getSaveCurrentEntityAsCommand().updateState();
	}

	/** The project analyzer's commands (shown with -Dnd.showProjectAnalyzerCommands). */
	public AbstractCommandAction getOpenFileCommand()
	{
		return getExportStructureCommand();
	}

	public AbstractCommandAction getSaveFileCommand()
	{
		return getExportReferencesCommand();
	}

	/** The file commands of an editor tab. */
	public AbstractCommandAction getCreateFileCommand()
	{
		// An editor tab's create and rename actions are the save and save as commands.
		return getSaveCurrentEntityCommand();
	}

	public AbstractCommandAction getRenameFileCommand()
	{
		return getSaveCurrentEntityAsCommand();
	}

	/** Brings a repository item back in step with the repository. */
	public AbstractCommandAction getSyncCommand()
	{
		return getReloadCurrentEntityCommand();
	}

	/**
	 * Get save current entity command
	 * @return Command
	 */
	public AbstractCommandAction getSaveCurrentEntityCommand()
	{
		if (this.saveCurrentEntityCommand == null)
		{
			this.saveCurrentEntityCommand = new SaveCurrentEntityCommand();
			registerCommand(this.saveCurrentEntityCommand);
		}
		return this.saveCurrentEntityCommand;
	}

	/**
	 * Save current entity command
	 *
	 */
	public class SaveCurrentEntityCommand extends AbstractCommandAction
			implements DevToolsAdvisorBuilder.ValidatingCommand
	{
		SaveCurrentEntityCommand()
		{
			super("Save"); //$NON-NLS-1$
			setLabel(NdStrings.getString("Save")); //$NON-NLS-1$
			setImage(NdDevImage.getImage("Save")); //$NON-NLS-1$
		}

		@Override
		public void updateState()
		{
			// Enabled for any selection while a project is open and writable, with the selection's
			// name in the label.
			NdDevResource resource = getSelectedResource5();
			if (resource != null && canSave())
			{
				setLabel(NdStrings.getFormattedString("SaveCurrentEntity",
																			resource.getNameContent().toString())); //$NON-NLS-1$
				setEnabled(true);
			}
			else
			{
				setLabel(NdStrings.getString("Save")); //$NON-NLS-1$
				setEnabled(false);
			}
		}

		@Override
		public void executeCommand()
		{
			// saveResource may still do nothing, e.g. for a read-only resource or a repository
			// item.
			saveResource(getSelectedResource5());
		}
	}

	/**
	 * Get save current entity as command
	 * @return Command
	 */
	public AbstractCommandAction getSaveCurrentEntityAsCommand()
	{
		if (this.saveCurrentEntityAsCommand == null)
		{
			this.saveCurrentEntityAsCommand = new SaveCurrentEntityAsCommand();
			registerCommand(this.saveCurrentEntityAsCommand);
		}
		return this.saveCurrentEntityAsCommand;
	}

	/**
	 * Save current entity as command
	 */
	public class SaveCurrentEntityAsCommand extends AbstractCommandAction
	{
		SaveCurrentEntityAsCommand()
		{
			super("SaveAs"); //$NON-NLS-1$
			setLabel(NdStrings.getString("SaveAs") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateState()
		{
			boolean enabled = false;
			NdDevResource resource = getSelectedResource5();
			NdDevProjectResource activeProject = getProjectManager2().getProjectResource();
			if (resource != null && activeProject != null)
			{
				// Enabled only when the selection is itself a storage container, belongs to the
				// active project and is not the project; selecting the project node shows the
				// named label but leaves the command disabled.
				enabled =
						resource.isStorageContainer() && activeProject.equals(resource.getProject()) &&
						!resource.equals(activeProject);
				setLabel(NdStrings.getFormattedString("SaveCurrentEntityAs",
																			resource.getNameContent().toString()) + "..."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
				setLabel(NdStrings.getString("SaveAs")); //$NON-NLS-1$

			setEnabled(enabled);
		}

		@Override
		public void executeCommand()
		{
			saveResourceAs(getSelectedResource5());
		}
	}

	/**
	 * Gets the NdSaveAllEntitiesCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdSaveAllEntitiesCommand value
	 */
	public AbstractCommandAction getSaveAllEntitiesCommand()
	{
		if (this.saveAllEntitiesCommand == null)
		{
			this.saveAllEntitiesCommand = new SaveAllEntitiesCommand();
			registerCommand(this.saveAllEntitiesCommand);
		}
		return this.saveAllEntitiesCommand;
	}

	/**
	 * Save all entities
	 *
	 */
	public class SaveAllEntitiesCommand extends AbstractCommandAction
			implements DevToolsAdvisorBuilder.ValidatingCommand
	{
		SaveAllEntitiesCommand()
		{
			super("SaveAll"); //$NON-NLS-1$
			setLabel(NdStrings.getString("SaveAllCommand")); //$NON-NLS-1$
			setImage(NdDevImage.getImage("SaveAll")); //$NON-NLS-1$
			setShortcut(KeyEvent.VK_S);
		}

		@Override
		public void updateState()
		{
			// Enabled under the same rule as Save: an open project that allows writing.
			setEnabled(canSave());
		}

		@Override
		public void executeCommand()
		{
			// revertAll writes the open editors' pending edits into their items first, then the save runs.
			getTreeModel().revertAll();
			// Only save the project if there is at least one storage container
			if (getResourceManager2().getStorageContainers().length > 0)
			{
				// Unlike saveResource, save all releases file resources but never runs the auto
				// export.
				getProjectManager2().saveAll();
				getProjectManager2().releaseAllFileResources();
			}
		}
	}

	/**
	 * Gets the NdImportAdvisorProjectCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdImportAdvisorProjectCommand value
	 */
	public AbstractCommandAction getImportAdvisorProjectCommand()
	{
		if (this.importAdvisorProjectCommand == null)
		{
			this.importAdvisorProjectCommand = new ImportAdvisorProjectCommand();
			registerCommand(this.importAdvisorProjectCommand);
		}
		return this.importAdvisorProjectCommand;
	}

	public class ImportAdvisorProjectCommand extends AbstractCommandAction
	{
		ImportAdvisorProjectCommand()
		{
			super("ImportAdvisorProject"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ImportAdvisorProject") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateState()
		{
			// Needs only a repository connection, not an open project; any open project is closed
			// before the import.
			setEnabled(getRepositoryManager().isConnected());
		}

		@Override
		public void executeCommand()
		{
			// confirmClose comes first so unsaved work can be kept; a refused close or a cancelled
			// wizard returns before the open project is touched.
			if (!getProjectManager2().confirmClose())
				return;

			NdDevAdvisorMigrationWizard migrationWizard =
					new NdDevAdvisorMigrationWizard(getBuilderContext());
			if (!migrationWizard.showModal(getBuilderFrame(), NdStrings.getString("ProjectImportWizard"))) //$NON-NLS-1$
				return;

			// The current project is closed only after the wizard has finished, and the editors
			// are refreshed before the new project is imported.
			if (getProjectManager2().getProjectResource() != null)
				getProjectManager2().closeProject();

			getBuilderContext().getTreeModel().refreshEditors();

			String advisorFile = migrationWizard.getSelectedInstanceName();
			NdDevRepositoryFolderResource folder = migrationWizard.getImportedFolder();

			NdDevRepositoryFileCommands.this.importProject(advisorFile, folder, false);
		}

		void importProject(String advisorFile, NdDevRepositoryFolderResource folder, boolean silent)
		{
			// Qualified with the outer this: an unqualified importProject here would resolve to
			// this inner method and call itself without end.
			NdDevRepositoryFileCommands.this.importProject(advisorFile, folder, silent);
		}
	}

	/**
	 * Migrate project into repository at given folder
	 *
	 * @param advisorFile Advisor project file
	 * @param folder Rom folder
	 *
	 * @return Prom project
	 */

	public NdPromProject migrateProject(String advisorFile, NdDevRepositoryFolderResource folder)
	{
		// Clears the console so it shows only this migration's messages.
		getConsoleManager().clear();

		String advisorName = new File(advisorFile).getName();
		// The base name is cut at the first dot, so "loans.v2.adv" becomes "loans"; the name
		// manager then makes it unique within the target folder.
		int index = advisorName.indexOf('.');
		if (index != -1)
			advisorName =
					advisorName.substring(0, index);

		NdTextContent baseText = new NdTextContent(advisorName);
		NdTextContent uniqueText = getNameManager().generateUniqueName(baseText, false, folder);
		NdProgressService progressService =
				getBuilderContext().getHistoryManager().createProgress(NdStrings.getFormattedString("MigratingProject", uniqueText), 1);
		MigrationRunner runner = new MigrationRunner(progressService);
		// Step start and finish are ignored; info and warning messages go to the console as plain
		// text, errors as a SourceError carrying their details.
		MigrationListener listener = new MigrationListener()
		{
			public void stepStarted(MigrationStep step)
			{
			}

			public void stepFinished(MigrationStep step)
			{
			}

			public void infoReported(MigrationEvent ev)
			{
				getBuilderContext().getConsoleManager().showMessage(ev.getMessage());
			}

			public void warningReported(MigrationEvent ev)
			{
				getBuilderContext().getConsoleManager().showMessage(ev.getMessage());
			}

			public void errorReported(MigrationEvent ev)
			{
				SourceError srcError = new SourceError(ev.getMessage(), ev.getDetails(), null);
				getBuilderContext().getConsoleManager().showMessage(srcError);
			}
		};
		runner.addListener(listener);
		MigrationImporter importer = new MigrationImporter(runner);
		// The project is migrated under the folder's rom directory with the unique name; the cast
		// requires folder.getRomEntry() to be an NdRomDirectory. A null result stops
		// importProject.
		return importer.importFiles(advisorFile, getRepositoryManager().getRomRoot(), (NdRomDirectory)folder.getRomEntry(),
																								 uniqueText.getText(), true);
	}

	/**
	 * Import project into the repository at a given folder
	 *
	 * @param advisorFile Advisor project file
	 * @param folder Rom folder
	 */

	private void importProject(String advisorFile,
														 NdDevRepositoryFolderResource folder,
														 boolean silent)
	{
		// A null migration result ends the import with nothing added to the tree.
		NdPromProject promProject = migrateProject(advisorFile, folder);
		if (promProject == null)
			return;

		NdDevRepositoryItemResource projectResource =
				new NdDevRepositoryItemResource(getResourceManager2(),
																				promProject.getRomProject());
		// Each new node is added to the target folder, announced on the resource channel, then
		// marked unmodified so a fresh import shows no pending changes.
		folder.addResource(projectResource);
		getResourceChannel().fireFlagEvent(this, projectResource, false);
		projectResource.setModified(false);

		try
		{
			// Every directory of the migrated project is looked up under the project's rom root by
			// its location and added as a folder node beside the project item; the cast requires a
			// versioning directory. A repository error is rethrown unchecked, and the project is
			// then not activated.
			NdPromDirectory[] promDirectories = promProject.getDirectories();
			NdRomDirectory rootFolder = promProject.getRomRoot();
			for (int cnt = 0; cnt < promDirectories.length; cnt++)
			{
				NdRomVersioningDirectory romDir = (NdRomVersioningDirectory)rootFolder.lookupEntry(
						promDirectories[cnt].getLocation());
				NdDevRepositoryFolderResource folderResource =
						new NdDevRepositoryFolderResource(getResourceManager2(), romDir);
				folder.addResource(folderResource);

				getResourceChannel().fireFlagEvent(this, folderResource, false);
				folderResource.setModified(false);
			}
		}
		catch (NdRomException e)
		{
			throw new NdRomRuntimeException(e);
		}

		NdDevProjectResource projRes = new NdDevProjectResource(getResourceManager2(),
				promProject);
		// The project becomes active and this object subscribes to project events before the tree
		// selects the project; a silent import skips only the console message.
		getProjectManager2().setActiveProject(projRes);
		getProjectChannel().addListener(this);
		if (!silent)
			showMessage(NdStrings.getFormattedString("AdvisorProjectImported",
																							 advisorFile,
																							 projectResource.getDisplayPath()));

		getTreeModel().handleSelection(projRes);
	}

	/**
	 * Gets the NdExportAdvisorProjectCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdExportAdvisorProjectCommand value
	 */
	public AbstractCommandAction getExportAdvisorProjectCommand()
	{
		if (this.exportAdvisorProjectCommand == null)
		{
			this.exportAdvisorProjectCommand = new ExportAdvisorProjectCommand();
			registerCommand(this.exportAdvisorProjectCommand);
		}
		return this.exportAdvisorProjectCommand;
	}

	public class ExportAdvisorProjectCommand extends AbstractCommandAction
	{
		ExportAdvisorProjectCommand()
		{
			super("ExportAdvisorProject"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ExportAdvisorProject") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateState()
		{
			// Enabled only with an open project, which executeCommand relies on when it reads the
			// project's label and wrapped object.
			setEnabled(getProjectManager2().getProjectResource() != null);
		}

		@Override
		public void executeCommand()
		{
			// The menu command is a plain export; save mode is used only by callers of
			// executeCommand(true) or executeCommand(String).
			executeCommand(false);
		}

		public boolean executeCommand(boolean save)
		{
			getConsoleManager().clear();
			// result holds 0 for go on and 1 for cancel throughout, and the method returns true
			// only if it ends at 0.
			int result = 1;//CANCEL by default
			WorkspaceFileChooser fc = new WorkspaceFileChooser();
			ExtensionFileFilter filter = new ExtensionFileFilter();
			filter.addExtension("adv"); //$NON-NLS-1$

			// With the accept-all filter removed, the chooser lists only .adv files.
			fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
			fc.setFileFilter(filter);
			fc.setDialogTitle(save ? NdStrings.getString("SaveAdvisorProject") //$NON-NLS-1$
												 : NdStrings.getString("ExportAdvisorProject")); //$NON-NLS-1$
			fc.setCurrentDirectory(new File(fc.getDefaultDirectory(getBuilderContext().getProperties())));
			FileChooserUI ui = fc.getUI();
			// The project label is filled in as the proposed file name only when the chooser's UI
			// is a BasicFileChooserUI.
			if (ui instanceof BasicFileChooserUI)
				((BasicFileChooserUI)ui).setFileName(getBuilderContext().getProjectManager().getProjectResource().getLabel());

			if (fc.showSaveDialog(getBuilderContext().getMainFrame()) == JFileChooser.APPROVE_OPTION)
			{
				// Backslashes become slashes, and .adv is appended when the name has no extension
				// or another one, compared ignoring case: "proj" becomes "proj.adv", "proj.txt"
				// becomes "proj.txt.adv", while "proj.ADV" stays as it is.
				String fullName = fc.getSelectedFile().getPath().replace('\\', '/');
				String filename = fc.getSelectedFile().getName();
				int dotIndex = filename.lastIndexOf('.');
				if (dotIndex == -1)
					fullName = fullName.concat(".adv"); //$NON-NLS-1$
				else
				{
					String suffix = filename.substring(dotIndex, filename.length());
					if (!suffix.equalsIgnoreCase(".adv")) //$NON-NLS-1$
						fullName = fullName.concat(".adv"); //$NON-NLS-1$
				}

				result = 0;
				File file = new File(fullName);
				// An existing file is replaced only when the confirm dialog answers 0; any other
				// answer stays in result and nothing is written.
				if (file.exists())
				{
					NdConfirmDialog confirmDialog = new NdConfirmDialog(
							getBuilderContext().getMainFrame(),
							NdStrings.getFormattedString("ReplaceExistingFile", fullName));
					confirmDialog.setTitle(getBuilderContext().getMainFrame().getTitle());
					NdButton yesButton = new NdButton(MessageDialog.getOkLabel());
					NdButton noButton = new NdButton(MessageDialog.getCancelLabel());
					confirmDialog.setButtons(new NdButton []
																	 {yesButton, noButton});
					result = confirmDialog.getAnswer();
				}

				if (result == 0)
				{
					try
					{
						NdPromProject promProject = (NdPromProject)getBuilderContext().getProjectManager().getProjectResource().getWrappedObject();
						// A No to the rulebase warning turns into a cancel; any exception is shown
						// and also counts as a cancel.
						if (!exportProjectToFile(getBuilderContext(),
																promProject, file, save, null))
							result = 1;
					}
					catch (Exception e)
					{
						result = 1;
						getBuilderContext().getQueryManager().showException(e);
					}
				}
			}
			else
				result = 1;

			return result == 0;
		}

		/**
		 * Writes straight to the given path in save mode, with no chooser, no .adv check and no
		 * overwrite prompt; any exception is shown and gives false.
		 */
		public boolean executeCommand(String fullName)
		{
			getConsoleManager().clear();
			boolean result;

			try
			{
				NdPromProject promProject = (NdPromProject)getBuilderContext().getProjectManager().getProjectResource().getWrappedObject();
				File advisorFile = new File(fullName);
				result = exportProjectToFile(getBuilderContext(), promProject, advisorFile, true, null);
			}
			catch (Exception e)
			{
				result = false;
				getBuilderContext().getQueryManager().showException(e);
			}

			return result;
		}
	}

	/**
	 * Gets the NdExportCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdExportCommand value
	 */
	public AbstractCommandAction getExportCommand()
	{
		if (this.exportCommand == null)
		{
			this.exportCommand = new ExportCommand();
			registerCommand(this.exportCommand);
		}
		return this.exportCommand;
	}

	public class ExportCommand extends AbstractCommandAction
	{
		ExportCommand()
		{
			super("Export"); //$NON-NLS-1$
			setLabel(NdStrings.getString("Export") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateState()
		{
			setEnabled(getRepositoryManager().isConnected());
		}

		@Override
		public void executeCommand()
		{
			// The wizard is told whether a project is open; constructing it is all this command
			// does.
			new NdDevExportWizard(getBuilderContext(), getProjectManager2().getProjectResource() != null);
		}
	}

	/**
	 * Gets the NdImportCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdImportCommand value
	 */
	public AbstractCommandAction getImportCommand()
	{
		if (this.importCommand == null)
		{
			this.importCommand = new ImportCommand();
			registerCommand(this.importCommand);
		}
		return this.importCommand;
	}

	public class ImportCommand extends AbstractCommandAction
	{
		ImportCommand()
		{
			super("Import"); //$NON-NLS-1$
			setLabel(NdStrings.getString("Import") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateState()
		{
			setEnabled(getRepositoryManager().isConnected());
		}

		@Override
		public void executeCommand()
		{
			NdDevImportWizard importWizard = new NdDevImportWizard(getBuilderContext());
			// Only a finished wizard whose chosen option is an advisor project leads to an import;
			// any other option does nothing here. Unlike ImportAdvisorProjectCommand, the wizard
			// runs before confirmClose.
			if (importWizard.isFinished())
				if (importWizard.getSelectedOption() == NdDevImportWizard.ADVISOR_PROJECT_TYPE)
				{
					if (!getProjectManager2().confirmClose())
						return;

					if (getProjectManager2().getProjectResource() != null)
						getProjectManager2().closeProject();

					getBuilderContext().getTreeModel().refreshEditors();

					String advisorFile = importWizard.getAdvisorName();
					NdDevRepositoryFolderResource folder = importWizard.getTargetFolder();

					// Resolves to the outer private importProject, since this inner class declares
					// no method of that name.
					importProject(advisorFile, folder, false);
				}
		}
	}

	/**
	 * Gets the NdImportAdvisorProjectIntoHostIdeCommand property
	 *
	 * @return   The NdImportAdvisorProjectIntoHostIdeCommand value
	 */
	public AbstractCommandAction getImportAdvisorProjectIntoHostIdeCommand()
	{
		if (this.importAdvisorProjectIntoHostIdeCommand == null)
		{
			this.importAdvisorProjectIntoHostIdeCommand =
					new ImportAdvisorProjectIntoHostIdeCommand();
			registerCommand(this.importAdvisorProjectIntoHostIdeCommand);
		}
		return this.importAdvisorProjectIntoHostIdeCommand;
	}

	public class ImportAdvisorProjectIntoHostIdeCommand extends AbstractCommandAction
	{
		ImportAdvisorProjectIntoHostIdeCommand()
		{
			super("ImportAdvisorProject"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ImportAdvisorProject")); //$NON-NLS-1$
		}

		@Override
		public void updateState()
		{
			// Enabled only while the builder runs integrated in a host IDE.
			setEnabled(getBuilderContext().getBuilderArgs().isHostIdeIntegrated());
		}

		@Override
		public void executeCommand()
		{
			// Checked again here, so a call made while the integration is off returns without
			// touching the callback.
			if (! getBuilderContext().getBuilderArgs().isHostIdeIntegrated())
			{
				return;
			}

			NdIdeIntegrationContextActionsCallback callback =
					getBuilderContext().getBuilderIntegration().getActionsCallback();

			if (callback != null)
			{
				NdDevResource resource = getResource5();

				// Only a sub-project reference is imported; its rom project goes to the callback
				// unless the callback reports it as already imported, so a repeat does nothing. A
				// missing callback, prom project or rom project also ends quietly.
				if (resource instanceof NdDevSubProjectReferenceResource)
				{
					NdPromProject        promProject =
							((NdDevSubProjectReferenceResource)resource).getSubProjectResource().getPromProject();

					if (promProject != null)
					{
						NdRomProject         project  = promProject.getRomProject();

						if (project != null)
						{
							if (! callback.isAdvisorProjectImportedIntoHostIde(project))
							{
								callback.importAdvisorProjectIntoHostIDE(project);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Get toggle protection command
	 *
	 * @return Command
	 */
	public AbstractCommandAction getToggleProtectionCommand()
	{
		if (toggleProtectionCommand == null)
		{
			toggleProtectionCommand = new ToggleProtectionCommand();
			registerCommand(toggleProtectionCommand);
		}
		return (toggleProtectionCommand);
	}

	/**
	 * Toggle protection command
	 *
	 */
	public class ToggleProtectionCommand extends AbstractCommandAction
	{
		ToggleProtectionCommand()
		{
			super("ToggleProtection"); //$NON-NLS-1$
			setLabel(protectLabel);
		}

		@Override
		public void updateState()
		{
			// Folders follow canEdit alone, while global structured instances and items without a
			// prom item or rom entry are disabled. With versioning on, the user must have created
			// the item locally or checked it out, and a checked-out instance file also needs
			// checkout allowed; without versioning canEdit decides.
			boolean canEdit = getRepositoryManager().canEdit();
			NdDevResource resource = getSelectedResource5();
			if (resource != null)
			{
				NdPromItem promItem = resource.getPromItem();
				if (resource instanceof NdDevRepositoryFolderResource)
					setEnabled(canEdit);
				else if (resource instanceof NdDevGlobalStructuredInstanceResource)
					setEnabled(false);
				else if (promItem == null)
					setEnabled(false);
				else if (promItem.getRomEntry() == null)
					setEnabled(false);
				else if (getBuilderContext().getVersioning().isVersioningEnabled())
				{
					NdRepositoryVersionResultSet versions =
							getVersioningManager().getVersions(resource);
					NdRepositoryEntryLockInfo lock = getVersioningManager().getLockInfo(
							resource);
					// Missing version or lock data disables the command.
					if (versions == null || lock == null)
						setEnabled(false);
					else
					{
						boolean canUseLocal = NdRepositorySupport.isLocallyCreatedByThisUser(versions);
						boolean isCheckedOut = NdRepositorySupport.isCheckedOutByThisUser(lock);
						boolean ableToEdit = canUseLocal || isCheckedOut;
						if (!ableToEdit)
							setEnabled(false);
						else if (isCheckedOut && resource instanceof NdDevInnovatorInstanceFileResource)
						{
							boolean checkoutAllowed = getBuilderContext().getVersioning().isCheckoutAllowed((NdDevInnovatorInstanceFileResource)resource);
							if (checkoutAllowed)
								setEnabled(canEdit);
							else
								setEnabled(false);
						}
						else
							setEnabled(canEdit);
					}
				}
				else
					setEnabled(canEdit);

				// The label shows the entry's current state: a protected entry offers Unprotect,
				// any other offers Protect. With no rom entry, a repository error or no selection,
				// the label ends up empty, whatever the enabled state.
				NdRomEntry romEntry = resource.getRomEntry();
				if (romEntry != null)
					try
					{
						boolean isReadOnly = romEntry.isProtected();
						if (isReadOnly)
							setLabel(unprotectLabel);
						else
							setLabel(protectLabel);
						// Returning here skips the blank label set at the end.
						return;
					}
					catch (NdRomException e)
					{
						//do nothing
					}
			}
			else
				setEnabled(false);

			setLabel(""); //$NON-NLS-1$
		}

		@Override
		public void executeCommand()
		{
			// The tree is refreshed so the changed protection shows at once.
			NdDevResource resource = getCommandManager2().getResource5();
			getRepositoryManager().toggleProtection(resource);
			getTreeModel().refreshTree();
		}
	}

	/**
	 * Gets the NdExportStructureCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdExportStructureCommand value
	 */
	public AbstractCommandAction getExportStructureCommand()
	{
		if (exportStructureCommand == null)
		{
			exportStructureCommand = new ExportStructureCommand();
			registerCommand(exportStructureCommand);
		}
		return (exportStructureCommand);
	}

	/**
	 * Gets the NdExportReferencesCommand property of the NdDevRepositoryFileCommands object
	 *
	 * @return   The NdExportReferencesCommand value
	 */
	public AbstractCommandAction getExportReferencesCommand()
	{
		if (exportReferencesCommand == null)
		{
			exportReferencesCommand = new ExportReferencesCommand();
			registerCommand(exportReferencesCommand);
		}
		return (exportReferencesCommand);
	}

	/**
	 * Command for exporting structure
	 *
	 */
	public class ExportStructureCommand extends ProjectGraphExportCommand
	{
		ExportStructureCommand()
		{
			super("ExportStructure"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ExportStructure") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Gets the fileSuffix attribute of the ExportStructureCommand object
		 *
		 * @return   The fileSuffix value
		 */
		@Override
		protected String getFileSuffix()
		{
			// The suffix goes into the proposed file name, e.g. "Pricing_structure.txt" for a
			// resource named Pricing.
			return ("structure"); //$NON-NLS-1$
		}

		/**
		 * Prints the graph
		 *
		 * @param analyzer
		 * @param value
		 */
		@Override
		protected void printGraph(NdDevProjectStructureAnalyzer analyzer,
															Object value)
		{
			// Writes the structure of the selected object through the analyzer's writer.
			analyzer.printObject(value);
		}
	}

	/**
	 * Command for exporting referencers
	 *
	 */
	public class ExportReferencesCommand extends ProjectGraphExportCommand
	{
		ExportReferencesCommand()
		{
			super("ExportReferences"); //$NON-NLS-1$
			setLabel(NdStrings.getString("ExportReferencesToThisEntity") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Gets the fileSuffix attribute of the ExportReferencesCommand object
		 *
		 * @return   The fileSuffix value
		 */
		@Override
		protected String getFileSuffix()
		{
			return ("references"); //$NON-NLS-1$
		}

		/**
		 * Prints the graph
		 *
		 * @param analyzer
		 * @param value
		 */
		@Override
		protected void printGraph(NdDevProjectStructureAnalyzer analyzer,
															Object value)
		{
			// Writes what refers to the selected object rather than its own structure.
			analyzer.printReferencesTo(value);
		}
	}

	/**
	 * Command for exporting project graphical data
	 *
	 */
	abstract class ProjectGraphExportCommand extends AbstractCommandAction
	{
		/**
		 * Constructor for the ProjectGraphExportCommand object
		 *
		 * @param commandName
		 */
		ProjectGraphExportCommand(String commandName)
		{
			super(commandName);
		}

		@Override
		public void updateState()
		{
			// Needs single-user mode and a current resource.
			boolean enabled = (isSingleUserMode() && getResource5() != null);
			setEnabled(enabled);
		}

		/**
		 * Gets the fileSuffix attribute of the ProjectGraphExportCommand object
		 *
		 * @return   The fileSuffix value
		 */
		protected abstract String getFileSuffix();

		/**
		 * Prints the graph
		 *
		 * @param analyzer
		 * @param val
		 */
		protected abstract void printGraph(NdDevProjectStructureAnalyzer analyzer,
																			 Object val);

		@Override
		public void executeCommand()
		{
			NdDevResource resource = getResource5();
			if (resource == null)
				return;

			NdDevProjectResource projectResource = resource.getProject();
			WorkspaceFileChooser fileChooser = new WorkspaceFileChooser(getLabel());
			String fileName = resource.getName();
			// The proposed name is the resource name plus "_", the subclass suffix and ".txt"; the
			// user can change it in the dialog.
			fileName = fileName.concat("_" + getFileSuffix() + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			fileChooser.setSelectedFile(new File(fileName));
			int result = fileChooser.showSaveDialog(getBuilderFrame());
			if (result == JFileChooser.APPROVE_OPTION)
			{
				String fileChoosenName = fileChooser.getSelectedFile().getAbsolutePath();
				try
				{
					// The chosen file is created or overwritten without a prompt, and the finally
					// block closes the writer even if the analysis throws.
					PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(
																										 fileChoosenName)));

					try
					{
						NdPromProject promProject = projectResource.getPromProject();
						NdDevProjectStructureAnalyzer analyzer = new NdDevProjectStructureAnalyzer(promProject, writer);
						// The analyzer works on the project the resource belongs to and is given
						// the resource's wrapped object.
						printGraph(analyzer, resource.getWrappedObject());
					}
					finally
					{
						writer.close();
					}
				}
				catch (IOException e)
				{
					// I/O and runtime failures are shown to the user instead of propagating;
					// whatever was written before the failure stays in the file.
					showException(e);
				}
				catch (RuntimeException e)
				{
					showException(e);
				}
			}
		}
	}

}
