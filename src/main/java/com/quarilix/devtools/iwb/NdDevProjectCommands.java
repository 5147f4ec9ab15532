/*
 * Builds and caches the project-level commands of the builder: new items, groups and folders,
 * project release and publishing, including folders or subprojects, attaching a filter, XML schema
 * code generators, an export wizard and a browser page. Each getter creates its command on the
 * first call, registers it, and stores it in a field, so later calls return the same registered
 * instance. The commands are inner classes that reach the enclosing object's project, repository,
 * session and editor managers; updateState sets the enabled flag and executeCommand performs the
 * action. Release, promote and export first require a session that can save and then confirm
 * unsaved changes through confirmSaveBeforeAction before opening their dialogs.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorEntitiesCommandsBase;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.InnovatorCommandsBase;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.generation.xml.NdXmlSchemaCodeGenerator;
import com.quarilix.devtools.iwag.NdDeployToFACImpl;
import com.quarilix.devtools.iwag.NdExportUploadRulesComponentWizard;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevGroupResource;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevReferenceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.AdvisorResourceDialogs;
import com.quarilix.engines.rules.NdObject;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectCopierSessionData;
import com.quarilix.template.repository.NdPromProjectPublicationManager;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.NdPromProjectReverter;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.impl.NdDefaultPromProjectReverter;
import com.quarilix.template.repository.impl.NdPromProjectCopyException;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class NdDevProjectCommands extends InnovatorCommandsBase
{
  /**
   * Localized default name for a new folder, resolved once when the class is initialized.
   */
  public static final String defaultNewFolderName = NdStrings.getString("DefaultNewFolderName");
  
  /**
   * The new item command.
   */
  private NewItemCommand newItemCommand;
  /**
   * Item command built with appliesToVariants set to true and returned by getSecondaryOwner; it is
   * kept apart from newItemCommand so that each flavour is created and registered only once.
   */
  private NewItemCommand newItemCommandVariant;

  /**
   * The new group command.
   */
  private NewGroupCommand newGroupCommand;

  /**
   * The new folder command.
   */
  private NewFolderCommand newFolderCommand;

  /**
   * The release project command.
   */
  private ReleaseProjectCommand releaseProjectCommand;

  /**
   * Plain include command returned by getDataCommand; the next field holds the subclass that also
   * saves the project, returned by getStateCommand. They are separate registered instances, each
   * with its own knownLocations list.
   */
  private IncludeFolderOrProjectCommand includeFolderOrProjectCommand;
  private IncludeFolderOrProjectWithSaveCommand includeFolderOrProjectWithSaveCommand;
    
  /**
   * The add filter location command.
   */
  private AddFilterLocationCommand addFilterLocationCommand;

  /**
   * The new code generator commands of the initialized XML schema code generator extensions.
   */
  private ExtensionNewGeneratorCommand[] extensionNewGeneratorCommands;

  /**
   * The promote project command.
   */
  private PromoteProjectCommand promoteProjectCommand;

  /**
   * Created and registered by getTagCommand on first use.
   */
  private ExportUploadRulesCommand exportUploadRulesCommand;

  /**
   * Created and registered by getIdCommand on first use.
   */
  private ViewFACProjectsCommand viewFacProjectsCommand;

  /**
   * Constructs an NdDevProjectCommands object.
   * @param builderContext The DevTools builder context.
   */
  public NdDevProjectCommands(NdAdvisorBuilderContext builderContext)
  {
    // No command is built here; each one is created and registered by its getter on the first
    // call.
    super(builderContext);
  }
  
  
  /**
   * Returns the new item command. If it is not already created, this method creates it.
   */
  @Override
  public AbstractChoiceCommand getPrimaryOwner()
  {
    // lazy command instantiation
    if (newItemCommand == null)
    {
      // false selects the primary item list, which NewItemCommand's constructor assembles from the
      // entity, AAI and class import command sets and the group command.
      newItemCommand = new NewItemCommand(false);
      // Registration sits inside the null check, so repeated calls never register a second
      // instance.
      registerCommand(newItemCommand);
    }
    return newItemCommand;
  }

  /**
   * Follows the same single-creation pattern as getPrimaryOwner, but true builds the variant list,
   * which takes its AAI and import commands from the model and settings sources and never contains
   * entity or group commands.
   */
  @Override
  public AbstractChoiceCommand getSecondaryOwner()
  {
    if (newItemCommandVariant == null)
    {
      newItemCommandVariant = new NewItemCommand(true);
      registerCommand(newItemCommandVariant);
    }
    return newItemCommandVariant;
  }

  /**
   * The DevTools New Item command is used to create new files and model entities.
   */
  public class NewItemCommand extends NdDevCommands.ManagedMultiCommand
  {
    /**
     * Constructs an NewItemCommand object.
     */
    NewItemCommand(boolean appliesToVariants)
    {
      super();
      assignId("NewItem");
      setDefaultLabel(NdStrings.getString("NewItem"));
      setDefaultImage(NdDevImage.getImage("NewItem"));
      // Sets the selection mode on the enclosing commands object rather than on this command, so
      // whichever item command is constructed last decides the outer mode.
      NdDevProjectCommands.this.setSelectionMode(appliesToVariants);
      // Commands are gathered here in display order and then copied into an array for setCommands.
      Vector legacyCmds = new Vector();
      CommandTargetBase ctlm = NdDevProjectCommands.this.getCommandManager2();
      // Entity new, edit and delete commands, followed by the group command, go only into the
      // primary list and only when applets are not licensed.
      if (!appliesToVariants)
      {
        if (!NdAdvisorBuilderEnv.isAppletsLicensed())
        {
          NdDevInnovatorEntitiesCommandsBase entityCmds
            = ctlm.getInnovatorEntitiesCommands();
          legacyCmds.addElement(entityCmds.getNewEntityCommand());
          legacyCmds.addElement(entityCmds.getEditEntityCommand());
          legacyCmds.addElement(entityCmds.getDeleteEntityCommand());
          legacyCmds.addElement(getCaptionCommand());
        }
      }

      // For both flavours, when applets are not licensed the default AAI command is appended; the
      // variant takes it from the model command set and the primary from the plain set.
      if (!NdAdvisorBuilderEnv.isAppletsLicensed())
      {
        legacyCmds.addElement(((appliesToVariants) ? ctlm.getAAIModelCommands() : ctlm.getAAICommands()).getDefaultCommand());
      }

      // Every class import command is appended in array order; the variant reads the import
      // settings set and the primary reads the import command set. An empty array adds nothing.
      PluginCommandItem[] allContentImportCommands
        = ((appliesToVariants) ? ctlm.getClassImportSettings() : ctlm.getClassImportCommands()).getCommands(); 
      for (int i=0;i<allContentImportCommands.length;i++)
      {
        legacyCmds.addElement(allContentImportCommands[i]);
      }

      // With applets licensed, the group command goes at the end of the primary list instead of
      // after the entity commands. For example, a licensed primary list is the imports and then
      // the group, while an unlicensed one is new, edit, delete, group, AAI default and then the
      // imports.
      if (!appliesToVariants)
      {
        if (NdAdvisorBuilderEnv.isAppletsLicensed())
        {
          legacyCmds.addElement(getCaptionCommand());
        }
      }

      // The array is sized to the collected count, which can be zero for a licensed variant with
      // no import commands.
      PluginCommandItem[] cmds = new PluginCommandItem[legacyCmds.size()]; 
      legacyCmds.copyInto(cmds);
      this.setCommands(cmds);
    }
  }
    
  /**
   * Returns the command to add a new group item to the project.
   */
  @Override
  public AbstractCommandAction getCaptionCommand()
  {
    // The same group instance is returned here and placed into the primary New Item list, so both
    // entries share one registered command.
    if (newGroupCommand == null)
    {
      newGroupCommand = new NewGroupCommand();
      registerCommand(newGroupCommand);
    }
    return newGroupCommand;
  }
  
  
  /**
   * The type of DevTools virtual file simply separates project resources into groups for
   * organization and easier navigation in the tree of project resources.
   */
  public class NewGroupCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
  {
    /**
     * Constructs a NewGroupCommand.
     */
    NewGroupCommand()
    {
      super("NewGroup");
      setLabel(NdStrings.getString("NewGroup"));
      setImage(NdDevImage.getImage("Group"));
    } 
    
    /**
     * Enables command if DevTools is available in single user mode and the target can be edited
     * or an entry can be created in it.
     */
    @Override
    public void updateState()
    {
      // Requires an available repository and single-user mode, and then either the right to edit
      // the target or the right to create an entry in it.
      setEnabled(isRepositoryAvailable()
                 && isSingleUserMode()
                 && (canEditTarget()
                     || canCreateEntry()));
    }
       
    /**
     * Creates a new group in the target folder if a project is open.
     */
    @Override
    public void executeCommand()
    {
      // Returns without any change when there is no target folder, when the editor manager
      // declines to proceed, or when no project is open.
      NdDevRepositoryFolderResource targetFolder = getTargetFolder();
      if (targetFolder == null)
      {
        return;
      }
      else if (!getEditorManager().canProceed())
      {
        return;
      }
      else if (getProjectManager2().getProjectResource() != null)
      {
        try
        {
          // The order is: add the group to the folder, name it with generateNewUniqueName,
          // announce it with a flag event, and then start in-place editing of its name field.
          NdDevResource group = new NdDevGroupResource(getResourceManager2());
          targetFolder.addResource(group);
          String name = getNameManager().generateNewUniqueName(group).toString();
          group.setName(name);
          getResourceChannel().fireFlagEvent(this, group, false);
          getEditChannel().startEditing(this, group, NdDevResource.FIELD_NAME, null, true);
        }
        catch (Exception e)
        {
          // Any failure is shown to the user rather than propagated; nothing here removes a group
          // that was already added to the folder.
          showException(e);
        }
      }
    }
  }

  
  /**
   * Returns the new folder command.
   */
  @Override
  public AbstractCommandAction getTextCommand()
  {
    // Creates and registers the new folder command on the first call and returns the cached
    // instance afterwards.
    if (newFolderCommand == null)
    {
      newFolderCommand = new NewFolderCommand();
      registerCommand(newFolderCommand);
    }
    return newFolderCommand;
  }
  
  
  /**
   * The New Folder command creates a folder below the selected folder.
   */
  public class NewFolderCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.NewBuilderObjectCommand
  {
    /**
     * Constructs a NewFolderCommand.
     */
    NewFolderCommand()
    {
      super("NewFolder");
      setLabel(NdStrings.getString("NewFolder"));
      setImage(NdDevImage.getImage("NewFolder"));
    }
    
    /**
     * Enables command if an entry can be created in the target; with applets licensed,
     * DevTools must also be available.
     */
    @Override
    public void updateState()
    {
      // Without applet licensing only canCreateEntry matters; with licensing the repository must
      // also be available. Unlike the group command, single-user mode is not checked.
      if (!NdAdvisorBuilderEnv.isAppletsLicensed())
      {
        setEnabled((canCreateEntry()));
      }
      else
      {
        setEnabled(isRepositoryAvailable()
                   && (canCreateEntry()));
      }
    }
       
    /**
     * Opens a dialog used to create a new folder below the target folder.
     */
    @Override
    public void executeCommand()
    {
      // Folder creation, including its dialog, is delegated to the repository manager, and the
      // target folder is passed as it is, even when null.
      NdDevRepositoryFolderResource folder = getTargetFolder();
      getRepositoryManager().createFolder(folder);
    }
  }
  
  
  /**
   * Returns the release project command. If it is not already created, this method creates it.
   */
  @Override
  public AbstractCommandAction getRefCommand()
  {
    // lazy command instantiation
    if (releaseProjectCommand == null)
    {
      // Created once and registered; later calls return this instance.
      releaseProjectCommand = new ReleaseProjectCommand();
      registerCommand(releaseProjectCommand);
    }
    return releaseProjectCommand;
  }

  
  /**
   * The RelaseProject command opens a dialog used to specify the location to which a project is to be released.
   * Uses the selected project to extract the projects which are to be released. 
   */
  public class ReleaseProjectCommand extends AbstractCommandAction implements DevToolsAdvisorBuilder.ValidatingCommand
  {
    /**
     * Constructs a ReleaseProjectCommand.
     */
    ReleaseProjectCommand()
    {
      super("ReleaseProject");
      setLabel(NdStrings.getString("ReleaseProject") + "...");
    }
    
    /**
     * Enables command if DevTools is available in single user mode, the repository is not locked,
     * and the project has no conflicts with the repository.
     */
    @Override
    public void updateState()
    {
      // Starts from repository availability, single-user mode and an unlocked repository. The
      // conflict check runs only when these hold and release is not blocked; when release is
      // blocked, the earlier value is kept without checking.
      boolean enabled = isRepositoryAvailable()
                        && isSingleUserMode()
                        && !getRepositoryManager().isLocked();
      if (enabled && !getRepositoryManager().isReleaseBlocked())
      {
        try
        {
          if (getRepositoryManager().hasConflicts())
          {
            enabled = false;
          }
        }
        catch (NdRomException e)
        {
          // A repository error during the conflict check is reported and disables the command
          // instead of escaping updateState.
          getErrorManager().reportError(e);
          enabled = false;
        }
      }
      setEnabled(enabled);
    }
       
    /**
     * Opens the release project dialog when invoked and if a project is open.
     */
    @Override
    public void executeCommand()
    {
      NdDevProjectResource project = getProjectManager2().getProjectResource();
      if (project != null)
      {
        // Stops when the session cannot save or the user declines the save prompt;
        // confirmSaveBeforeAction returns true at once when nothing is unsaved.
        if (!getSessionManager2().canSave())
        {
          return;
        }
        else if (!confirmSaveBeforeAction(NdStrings.getString("WantToSaveChangesBeforeRelease")))
        {
          return;
        }
        NdDevReleaseProjectDialog dlg = new NdDevReleaseProjectDialog(getBuilderContext());
        dlg.showReleaseDialog();
        if (dlg.isConfirmed())
        {
          String path = dlg.getReleasePath();
          NdDevRepositoryFolderResource targetFolder = (NdDevRepositoryFolderResource) dlg.getTargetFolder();

          // Both a release path and a target folder are required; if either is missing the command
          // ends with no release and no refresh.
          if ((path == null) || (targetFolder == null))
          {
            return;
          }
          NdLocation location = NdLocationFactory.createLocation(path);
          NdLocation[] locations = null;
          // Only when the dialog asks to check in released items and versioning is enabled are the
          // absolute locations of the project's released folders collected; otherwise locations
          // stays null.
          if (dlg.isCheckInReleased() && getBuilderContext().getVersioning().isEnabled())
          {
            NdDevProjectFolderResource[] projectFolders = project.getAllProjectFolderResources();
            Vector releasedFolders = new Vector();
            for (int i = 0; i < projectFolders.length; i++)
            {
              if (projectFolders[i].isReleased())
              {
                releasedFolders.add(projectFolders[i].getAbsoluteLocation());
              }
            }
            // The array is sized to the count even when it is zero, so in this branch locations is
            // an empty array rather than null.
            locations = new NdLocation[releasedFolders.size()];
            if (releasedFolders.size() > 0)
            {
              releasedFolders.copyInto(locations);
            }
          }          

          try
          {
            // The busy cursor is reset to the default in the finally block, whether or not the
            // release succeeds.
            showBusyCursor2();
            NdPromProject promProject = (NdPromProject) project.getWrappedObject();

            // Release the project
            NdLocation parentLocation = location.removeLastExternalComponent();
            // The release path is split into a parent location and a last component; for a
            // location with components [a, b, c], the parent is [a, b] and the release name is c.
            String releaseName = location.getComponent(location.getComponentLength() - 1);
            NdPromProjectReleaseManagerContext projectReleaseContext = null;
            // Three context shapes are possible: without a filter the context holds the project
            // alone; with a filter it adds the extractor config refreshed from that filter, plus
            // the filter's instance when its item content is an NdPromInstance.
            NdDevResource filterResource = dlg.getFilterResource2();
            if (filterResource != null)
            {
              NdRomExtractorConfig extractorConfig = getBuilderContext().getFilters().updateRomExtractorConfig(filterResource);
              NdPromItem filterItem = filterResource.getPromItem();
              if (filterItem.getItemContent() instanceof NdPromInstance)
              {
                projectReleaseContext = NdPromProjectReleaseManagerContextFactory.newContext(promProject,
                                     extractorConfig, (NdPromInstance) filterItem.getItemContent());
              }
              else
              {
                projectReleaseContext = NdPromProjectReleaseManagerContextFactory.newContext(promProject, extractorConfig);
              }
            }
            else
            {
              projectReleaseContext = NdPromProjectReleaseManagerContextFactory.newContext(promProject);
            }

            // The target context is built on the source project's own connection context, and the
            // dialog's comment and flatten choices are attached to it as properties.
            NdPromPublishedTargetContext publishedTargetContext
            	= NdPromPublishedTargetContextFactory.createNewTargetContext
                  (
                     promProject.getRomConnectionContext(),
                     parentLocation,
                     releaseName
                  );
            publishedTargetContext.setProperty("comment", dlg.getComments());
            publishedTargetContext.setProperty("flattened", dlg.isFlattenSelected());
            
            // The new project returned by the release is used only by the check-in step below.
            NdPromProject newPromProject = promProject.getReleaseManager().releaseProject(projectReleaseContext, publishedTargetContext);            

            getBuilderFrame().getStatusBar().getProgressMonitor().reset();
            if (dlg.isCheckInReleased() && getBuilderContext().getVersioning().isEnabled())
            {
              // The new project must exist when check-in is requested; it is opened as a project
              // resource so that versioning can apply the released-folder locations collected
              // earlier.
              NdObject.advAssert(newPromProject != null);
              NdDevProjectResource newProject = null;
              NdRomProject newRomProject = newPromProject.getRomProject();
              try
              {
                newProject = getResourceManager2().getProjectManager().openProject(newRomProject);
              }
              catch (NdRomException e)
              {
                // A repository error while opening the new project is rethrown unchecked, and the
                // outer catch then shows it.
                throw new NdRomRuntimeException(e);
              }
              getBuilderContext().getVersioning().applyLocations(newProject, locations);
            }

          }
          catch (Exception e)
          {
            // Any failure in the release or the check-in is shown here; the refresh steps below
            // still run afterwards.
            showException(e);
          }
          finally
          {
            showDefaultCursor2();
          }
          // When the builder arguments enable refresh, the target folder's repository explorer
          // item is refreshed through the IDE integration; the repositories refresh after it runs
          // in every confirmed release that had a path and a folder.
          if (getBuilderArgs().isRefreshEnabled())
          {
            NdRomEntry romEntry = targetFolder.getRomEntry();
            if (romEntry != null)
            {
              getBuilderContext().getBuilderIntegration().getActionsCallback().refreshRepositoryExplorerItem(romEntry);
            }
          }
          getBuilderContext().getRepositories().refresh();
        }
      }
    }

  }


  /**
   * The IncludeFolderOrProject command allows a project to reference a repository folder.
   */
  @Override
  public AbstractCommandAction getDataCommand()
  {
    // lazy command instantiation
    if (includeFolderOrProjectCommand == null)
    {
      // Created once and registered; it is a separate instance from the saving variant.
      includeFolderOrProjectCommand = new IncludeFolderOrProjectCommand();
      registerCommand(includeFolderOrProjectCommand);
    }
    return includeFolderOrProjectCommand;
  }

  @Override
  public AbstractCommandAction getStateCommand()
  {
    // lazy command instantiation
    if (includeFolderOrProjectWithSaveCommand == null)
    {
      // Created once and registered; this subclass saves the project after a successful include.
      includeFolderOrProjectWithSaveCommand = new IncludeFolderOrProjectWithSaveCommand();
      registerCommand(includeFolderOrProjectWithSaveCommand);
    }
    return includeFolderOrProjectWithSaveCommand;
  }

  /**
   * After a reference is added, this variant also saves the current project. A
   * repository error is rethrown unchecked out of executeCommand.
   */
  public class IncludeFolderOrProjectWithSaveCommand extends IncludeFolderOrProjectCommand
  {
    public IncludeFolderOrProjectWithSaveCommand()
    {
      super();
    }

    @Override
    public void executeCommand()
    {
      // The save runs only when a reference was actually created; no selection, no open project, a
      // refused authorization or an unsupported resource type leaves added false.
      boolean added = doIncludeFolderOrProject();
      if (added)
      {
        // pr is read after doIncludeFolderOrProject has returned true, which happens only when
        // that method found an open project.
        NdDevProjectResource pr = getProjectManager2().getProjectResource();
        try
        {
          getResourceManager2().saveResource(pr);
        }
        catch (NdRomException e)
        {
          throw new NdWrappedRuntimeException(e);
        }
      }
    }
  }
    
  /**
   * Base include command: executeCommand delegates to doIncludeFolderOrProject, and the saving
   * subclass reuses that method and acts on its result.
   */
  public class IncludeFolderOrProjectCommand extends AbstractCommandAction
  {
    /**
     * Locations that cannot be selected. selectResource rebuilds the list on each call from the
     * project's folders, their ancestors, its subprojects and its storage container, and the
     * dialog's constraint filter adds to it as it rejects projects.
     */
    Vector knownLocations;

    /**
     * Constructs an IncludeFolderOrProjectCommand.
     */
    IncludeFolderOrProjectCommand()
    {
      super("IncludeFolderOrProject");
      knownLocations = new Vector();
      setLabel(NdStrings.getString("IncludeFolderOrProject") + "...");
      setImage(NdDevImage.getImage("InnovatorProjectRef"));
    } 
    
    /**
     * Enables command if the target is a writable directory.
     */
    @Override
    public void updateState()
    {
      // Enabled only when the target is a writable directory.
      setEnabled(isWritableDirectory());
    }
    
    /**
     * Opens a dialog used to select a repository folder or project and includes
     * the selected resource in the current project.
     */
    @Override
    public void executeCommand()
    {
      doIncludeFolderOrProject();
    } 
    
    /**
     * Returns true only when a reference resource was created; the saving subclass uses this
     * result to decide whether to save.
     */
    protected boolean doIncludeFolderOrProject()
    {
      // The selection dialog runs before any cursor change or tree update; a null selection skips
      // all work and returns false.
      NdDevResource selResource = selectResource(getBuilderContext());
      boolean anythingAdded = false;
      if (selResource != null)
      {
        Component cursorItem = null;
        try
        {
          // When the execution context is a component, its parent chain is walked up to the
          // nearest Frame or Dialog, which gets the wait cursor; the finally block restores the
          // default cursor on that same window, even after the early return.
          Object executionContext = getExecutionContext();
          if (executionContext instanceof Component)
          {
            cursorItem = (Component) executionContext;
            while ((cursorItem != null) && !(cursorItem instanceof Frame) && !(cursorItem instanceof Dialog))
            {
              cursorItem = cursorItem.getParent();
            }
            if (cursorItem != null)
            {
              cursorItem.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
          }
          getBuilderContext().getTreeModel().beginUpdate();
          NdDevProjectResource pr = getProjectManager2().getProjectResource();
          if (pr == null)
          {
            // With no open project the method returns false, and the finally block still restores
            // the cursor.
            return anythingAdded;
          }
          NdDevReferenceResource refRes = addIncludedResource(pr, selResource);
          if (refRes != null)
          {
            anythingAdded = true;
            NdDevResource targetResource = refRes.getTarget();
            // Once a reference exists, a flag event is fired for it, its target is marked
            // unmodified, and the tree selects the chosen resource's default focus field.
            getBuilderContext().getResourceEvents().fireFlagEvent(this, refRes, false);
            targetResource.setModified(false);
            NdDevResourceField newField = selResource.getDefaultFocusField();

            getBuilderContext().getTreeModel().selectField(selResource, newField);
          }
        }
        catch (Exception e)
        {
          // Errors, including the unchecked wrappers thrown by addIncludedResource, are shown
          // through the query manager; the result is still true if the reference had already been
          // created before the error.
          getBuilderContext().getQueryManager().showException(e);
        }
        finally
        {
          if (cursorItem != null)
          {
            cursorItem.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
      }
      return anythingAdded;
    }

    /**
     * Handles two kinds of selection: a repository item wrapping a project becomes a subproject
     * reference, and a repository folder becomes a project folder reference. Each kind is checked
     * for authorization first, and any other resource returns null.
     */
    private NdDevReferenceResource addIncludedResource(NdDevProjectResource pr, NdDevResource resource)
    {
      // The cast to NdRomEntry happens before the type checks, so any selected resource must wrap
      // a repository entry.
      NdLocation location = ((NdRomEntry) resource.getWrappedObject()).getLocation();
      NdDevReferenceResource result = null;

      if ((resource instanceof NdDevRepositoryItemResource) && (resource.getWrappedObject() instanceof NdRomProject))
      {
        try
        {
          NdPromProject parentProject = pr.getPromProject();
          // If the parent project refuses the subproject-add request, the user is told and null is
          // returned, so the saving variant does not save.
          if (!parentProject.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromProjectSubprojectAddRequest(parentProject, location)))
          {
            getBuilderContext().getDialogs().showInformationDialog(getBuilderFrame(), NdStrings.getString("UnauthorizedToAddProject"));
          }
          else
          {
            result = pr.addSubProjectReference(location);
          }
        }
        catch (NdRomException e)
        {
          // Repository errors are rethrown unchecked and are caught and shown by
          // doIncludeFolderOrProject.
          throw new NdRomRuntimeException(e);
        }
      }
      else if (resource instanceof NdDevRepositoryFolderResource)
      {
        try
        {
          NdPromProject parentProject = pr.getPromProject();
          // Same authorization step as for projects, using a directory-add request; a refusal
          // shows a message and returns null.
          if (!parentProject.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromProjectDirectoryAddRequest(parentProject, location)))
          {
            getBuilderContext().getDialogs().showInformationDialog(getBuilderFrame(), NdStrings.getString("UnauthorizedToAddFolder"));
          }
          else
          {
            result = pr.addProjectFolderReference(location);
          }
        }
        catch (NdRomException e)
        {
          throw new NdRomRuntimeException(e);
        }
      }
  
      return result;
    }    

    
    /**
     * Returns a DevTools resource selected by the user in a resource selection dialog.
     * Locations already included in the project, and projects that contain the current
     * project as a subproject, cannot be selected.
     * @param context the builder context
     * @return the resource selected in the dialog
     */
    public NdDevResource selectResource(NdAdvisorBuilderContext context)
    {
      // Two hide filters restrict what the tree shows, using the shared project-folder-or-root
      // filter and the not-logically-deleted filter; a new-folder button is also offered.
      NdDevProjectResource project = getProjectResource();
      String dialogTitle = NdStrings.getString("IncludeFolderOrProject");
      String heading = NdStrings.formatString("IncludeFolderOrProjectInstructions", project.getName());
      String okLabel = NdStrings.getString("IncludeFolderOrProjectButton");
      AdvisorResourceDialogs.ResourceSelectionDialog selectionDialog
        = getBuilderContext().getSearchManager().createFilteredProjectDialog(dialogTitle, heading, okLabel);
      selectionDialog.setNewFolderButton(true);
      DevResourceTree tree = selectionDialog.getSelectionTree();
      
      tree.addHideFilter(DevResourceTree.projectFolderOrRootFilter);
      tree.addHideFilter(DevResourceTree.notLogicallyDeletedFilter);
      
      // The list is cleared and rebuilt on each call, so rejections cached by an earlier dialog's
      // filter do not carry over.
      knownLocations.removeAllElements();
      
      NdDevProjectFolderResource[] projectFolderRefs = project.getAllProjectFolderResources();
      NdDevSubProjectResource[] subProjectRefs = project.getSubProjectResources();
      // A single loop covers folder references first and then subprojects: an index below the
      // folder count picks a folder, otherwise the subproject at the index minus that count. With
      // 2 folders and 3 subprojects, indices 0 to 1 are folders and 2 to 4 are subprojects 0 to 2.
      for (int i=0;i<(projectFolderRefs.length + subProjectRefs.length);i++)
      {
        if (i < projectFolderRefs.length)
        {
          knownLocations.addElement(projectFolderRefs[i].getAbsoluteLocation());
          // The ancestor locations of each included folder are excluded too, so a folder that
          // contains an already included folder cannot be chosen.
          collectParentLocations(projectFolderRefs[i], knownLocations);
        }
        else
        {
          knownLocations.addElement(subProjectRefs[i - projectFolderRefs.length].getAbsoluteLocation());
        }
      }

      // The project's own storage container location is always added, so the list has at least one
      // entry when it is copied.
      knownLocations.addElement(project.getStorageContainerAbsoluteLocation());
      NdLocation[] locations = new NdLocation[knownLocations.size()];
      if (knownLocations.size() > 0)
      {
        knownLocations.copyInto(locations);
      }

      // This constraint receives a fixed-size array copied at this point; locations that the
      // filter below adds to knownLocations later are seen only by that filter.
      tree.addConstraintFilter(DevResourceTree.storageContainerRepositoryLocations(locations));

      // Resources the project manager reports as not editable are always allowed. An editable
      // resource is rejected if its location is already known. Otherwise, if it wraps a project,
      // it is rejected if the current project is among all of its subprojects. Each verdict
      // is cached: rejections go into knownLocations and acceptances into visitedLocations.
      tree.addConstraintFilter(new NdDevResourceFilter()
      {
        // Locations already accepted by this filter, kept for its lifetime, which is the lifetime
        // of one dialog, so a project is inspected at most once.
        Vector visitedLocations = new Vector();
        
        @Override
        public boolean isResourceAllowed(NdDevResource resource)
        {
          // Resources the project manager reports as not editable skip every check below and are
          // allowed.
          if (getProjectManager2().isResourceEditable(resource))
          {
            if (containsLocation(resource.getAbsoluteLocation(), knownLocations))
            {
              return false;
            }
            else
            {
              try
              {
                if (containsLocation(resource.getAbsoluteLocation(), visitedLocations))
                {
                  return true;
                }
                if (!(resource.getWrappedObject() instanceof NdRomProject))
                {
                  return true;
                }
                NdRomProject romProject = (NdRomProject) resource.getWrappedObject();
                // If any project returned by getAllSubProjects sits at the current project's
                // location, choosing this project would make the current project include a project
                // that already contains it, so the project is rejected and the rejection is
                // cached.
                NdPromProject[] children = NdPromProjectUtil.getAllSubProjects(
                  getRepositoryManager().getRomContext().getProjectFactory().createProject(romProject));
                for (int i=0;i<children.length;i++)
                {
                  if (children[i].getLocation().equals(getProjectManager2().getProjectResource().getAbsoluteLocation()))
                  {
                    knownLocations.addElement(resource.getAbsoluteLocation());
                    return false;
                  }
                }
                visitedLocations.addElement(resource.getAbsoluteLocation());
                return true;
              }
              catch (NdRomException e)
              {
                // A repository error while inspecting a project rejects it and caches that
                // rejection in knownLocations.
                knownLocations.addElement(resource.getAbsoluteLocation());
                return false;
              }
            }
          }
          else
          {
            return true;
          }
        }
      }
      );
      
      // The selected resource is read once showDialog returns, and is null when none was chosen.
      selectionDialog.showDialog();
      return selectionDialog.getSelectedResource();
    }
    
    /**
     * Linear scan using equals, so each filter call costs up to the combined length of
     * knownLocations and visitedLocations.
     */
    boolean containsLocation(NdLocation location, Vector list)
    {
      for (int i=0;i<list.size();i++)
      {
        if (location.equals(list.elementAt(i)))
        {
          return true;
        }
      }
      return false;
    }
    
    /**
     * Adds every ancestor of the folder's location, nearest first, and stops at a null or
     * zero-component location, so an empty root is never added. For components [a, b, c], it adds
     * [a, b] and then [a].
     */
    void collectParentLocations(NdDevProjectFolderResource resource, Vector pl)
    {
      NdLocation sourceLocation = resource.getAbsoluteLocation();
      NdLocation parent = null;
      try
      {
        parent = sourceLocation.removeLastExternalComponent();
        while ((parent != null) && (parent.getComponentLength() > 0))
        {
          pl.addElement(parent);
          parent = parent.removeLastExternalComponent();
        }
      }
      catch (NdRepositoryException e)
      {
        // A naming error stops the walk and is shown; ancestors added before the error stay in the
        // list.
        showException(e);
      }
    }
    
  }
  
  

  
  /**
   * Returns the add filter location command. If it is not already created, this method creates it.
   */
  @Override
  public AbstractCommandAction getLinkCommand()
  {
    // lazy command instantiation
    if (addFilterLocationCommand == null)
    {
      // Created once and registered; later calls return this instance.
      addFilterLocationCommand = new AddFilterLocationCommand();
      registerCommand(addFilterLocationCommand);
    }
    return addFilterLocationCommand;
  }

  
  /**
   * The AddFilterLocation command allows a the location of a filter to be associated with a project.
   */
  public class AddFilterLocationCommand extends AbstractCommandAction
  {
    Vector pendingLocations;

    /**
     * Constructs an AddFilterLocationCommand.
     */
    AddFilterLocationCommand()
    {
      super("AddFilterToProject");
      pendingLocations = new Vector();
      setLabel(NdStrings.getString("AddFilterToProject") + "...");
      setImage(NdDevImage.getImage("ProjectFilterReference"));
    } 
    
    /**
     * Enables command if a filter can be added and the project is write authorized.
     */
    @Override
    public void updateState()
    {
      // isWriteAuthorized is evaluated only when canAddFilter returns true, because &&
      // short-circuits.
      NdDevProjectResource pr = getProjectManager2().getProjectResource();
      setEnabled(getProjectManager2().canAddFilter()
                 && (pr.isWriteAuthorized(null)));
    }
    
    /**
     * Opens a dialog used to select a filter and associates it with the current project.
     */
    @Override
    public void executeCommand()
    {
      // Uses the same cursor and tree-update steps as doIncludeFolderOrProject, but returns no
      // result and never saves.
      NdDevResource selResource = selectFilter(getBuilderContext());
      if (selResource != null)
      {
        Component cursorItem = null;
        try
        {
          Object executionContext = getExecutionContext();
          if (executionContext instanceof Component)
          {
            cursorItem = (Component) executionContext;
            while ((cursorItem != null) && !(cursorItem instanceof Frame) && !(cursorItem instanceof Dialog))
            {
              cursorItem = cursorItem.getParent();
            }
            if (cursorItem != null)
            {
              cursorItem.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
          }
          getBuilderContext().getTreeModel().beginUpdate();
          NdDevProjectResource pr = getProjectManager2().getProjectResource();
          if (pr == null)
          {
            // With no open project nothing is changed, and the finally block restores the cursor.
            return;
          }
          NdDevReferenceResource refRes = addFilterReference(pr, selResource);
          if (refRes != null)
          {
            getBuilderContext().getResourceEvents().fireFlagEvent(this, refRes, false);
            NdDevResourceField newField = selResource.getDefaultFocusField();

            getBuilderContext().getTreeModel().selectField(selResource, newField);
          }
        }
        catch (Exception e)
        {
          getBuilderContext().getQueryManager().showException(e);
        }
        finally
        {
          if (cursorItem != null)
          {
            cursorItem.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
      }
    } 
    
    /**
     * Hide filter for selectFilter that relies on the filter manager to decide whether a resource
     * is filterable.
     */
    public class FiltersOnlyFilter implements NdDevResourceFilter
    {
      
      @Override
      public boolean isResourceAllowed(NdDevResource resource)
      {
        return getFilterManager().isFilterableResource(resource);
      }
                   
    }

    private NdDevReferenceResource addFilterReference(NdDevProjectResource pr, NdDevResource resource)
    {
      NdDevReferenceResource result = null;
      try
      {
        // The project's filter location is set for any selected resource before its type is
        // checked; only an instance file resource also gets a reference, so for other types the
        // location changes but null is returned and no tree event follows.
        pr.getPromProject().setFilterLocation(resource.getAbsoluteLocation());
      }
      catch (NdRomException e)
      {
        // Rethrown unchecked, so executeCommand's catch shows it to the user.
        throw new NdRomRuntimeException(e);
      }
      
      if (resource instanceof NdDevInnovatorInstanceFileResource)
      {
        result = pr.addFilterReference((NdDevInnovatorInstanceFileResource) resource);
      }
      return result;
    }

    
    /**
     * Returns a filter resource selected by the user in a resource selection dialog.
     * @param context the builder context
     * @return the resource selected in the dialog
     */
    public NdDevResource selectFilter(NdAdvisorBuilderContext context)
    {
      NdDevProjectResource project = getProjectResource();
      String dialogTitle = NdStrings.getString("SelectFilter");
      String heading = NdStrings.formatString("SelectFilterInstructions", project.getName());
      String okLabel = NdStrings.getString("AddFilterButton");
      AdvisorResourceDialogs.ResourceSelectionDialog selectionDialog
        = getBuilderContext().getSearchManager().createFolderSelectionDialog(dialogTitle, heading, okLabel);
      DevResourceTree tree = selectionDialog.getSelectionTree();
      
      tree.addHideFilter(new FiltersOnlyFilter());
      tree.addHideFilter(DevResourceTree.notLogicallyDeletedFilter);
      
      selectionDialog.showDialog();
      return selectionDialog.getSelectedResource();
    }
    
  }
  

  /**
   * Returns the code generator commands of the initialized XML schema code generator
   * extensions, creating and registering them on first use.
   */
  @Override
  public AbstractCommandAction[] getAllCommands()
  {
    // lazy command instantiation
    if (extensionNewGeneratorCommands == null)
    {
      // Only initialized extensions that are XML schema code generators get a command, one for
      // each. The array is built once and cached, even when it is empty, so extensions initialized
      // later never get commands.
      NdExtension[] allInitialized = getBuilderContext().getExtensions().getInitializedExtensions();
      Vector cmds = new Vector();
      for (int i=0;i<allInitialized.length;i++)
      {
        if (allInitialized[i] instanceof NdXmlSchemaCodeGenerator)
        {
          ExtensionNewGeneratorCommand cmd = new ExtensionNewGeneratorCommand((NdXmlSchemaCodeGenerator) allInitialized[i]);
          cmds.addElement(cmd);
          registerCommand(cmd);
        }
      }
      extensionNewGeneratorCommands = new ExtensionNewGeneratorCommand[cmds.size()];
      cmds.copyInto(extensionNewGeneratorCommands);
    }
    return extensionNewGeneratorCommands;
  }

  /**
   * One command per generator extension; all share the id ExtensionNewGenerator and the same
   * label, and differ only in the generator they hold.
   */
  public class ExtensionNewGeneratorCommand extends AbstractCommandAction
  {
    /**
     * The code generator assigned to this command.
     */
    private NdXmlSchemaCodeGenerator codeGenerator;

    /**
     * Constructs an ExtensionNewGeneratorCommand with the specified code generator.
     */
    ExtensionNewGeneratorCommand(NdXmlSchemaCodeGenerator codeGenerator)
    {
      super("ExtensionNewGenerator");
      this.codeGenerator = codeGenerator;
      setLabel(NdStrings.getString("XmlSchemaCodeGenerator"));
    } 

    /**
     * Returns the code generator associated with this command.
     */
    protected NdXmlSchemaCodeGenerator getCodeGenerator()
    {
      return codeGenerator;
    }
    
    /**
     * Enables command if the edited resource is an instance file or a project.
     */
    @Override
    public void updateState()
    {
      // Any exception while reaching the editor or its edited resource disables the command
      // instead of escaping.
      try
      {
        NdDevResource resource 
          = getBuilderContext().getTreeModel().getEditor().getEditedResource();
        if (resource instanceof NdDevInnovatorInstanceFileResource)
        {
          setEnabled(true);
        }
        else if (resource instanceof NdDevProjectResource)
        {
          setEnabled(true);
        }
        else
        {
          setEnabled(false);
        }
      }
      catch (Exception e)
      {
        setEnabled(false);
      }
    }
    
    /**
     * Invokes the code generator on the edited instance file. 
     */
    @Override
    public void executeCommand()
    {
      if (!getEditorManager().canProceed())
      {
        return;
      }
      try
      {
        // The generator is initialized with the builder context on every execution, before the
        // edited resource is read; an initialization failure is rethrown unchecked.
        codeGenerator.initialize(getBuilderContext());
      }
      catch (NdExtensionsException e)
      {
        throw new NdWrappedRuntimeException(e);
      }
      NdDevResource resource 
        = getBuilderContext().getTreeModel().getEditor().getEditedResource();
      // Only an instance file resource is passed to the generator, in the form of its
      // instantiation.
      if (resource instanceof NdDevInnovatorInstanceFileResource)
      {
        codeGenerator.generateXmlSchema(((NdDevInnovatorInstanceFileResource) resource).getInstantiation());
      }
      else if (resource instanceof NdDevProjectResource)
      {
      }
    }
  }
  


  /**
   * Returns the promote project command. If it is not already created, this method creates it.
   */
  @Override
  public AbstractCommandAction getKeyCommand()
  {
    // lazy command instantiation
    if (promoteProjectCommand == null)
    {
      // Created once and registered; later calls return this instance.
      promoteProjectCommand = new PromoteProjectCommand();
      registerCommand(promoteProjectCommand);
    }
    return promoteProjectCommand;
  }

  
  /**
   * The PromoteProject command opens a dialog used to specify the location to which a project is to be promoted.
   * Uses the selected project to extract the projects which are to be released. 
   */
  public class PromoteProjectCommand extends AbstractCommandAction
  {
    /**
     * Constructs a PromoteProjectCommand.
     */
    PromoteProjectCommand()
    {
      super("PromoteProject");
      setLabel(NdStrings.getString("PublishProject") + "...");
    }
    
    /**
     * Enables command if DevTools is available in single user mode, the repository is not locked,
     * and the project has no conflicts with the repository.
     */
    @Override
    public void updateState()
    {
      // Same rule as the release command: the conflict check runs only when release is not
      // blocked, and a repository error is reported and disables the command.
      boolean enabled = isRepositoryAvailable() && isSingleUserMode() && !getRepositoryManager().isLocked();
      if (enabled && !getRepositoryManager().isReleaseBlocked())
      {
        try
        {
          if (getRepositoryManager().hasConflicts())
          {
            enabled = false;
          }
        }
        catch (NdRomException e)
        {
          getErrorManager().reportError(e);
          enabled = false;
        }
      }
      setEnabled(enabled);
    }
       
    /**
     * Opens the PromoteProject dialog when invoked and if a project is open.
     */
    @Override
    public void executeCommand()
    {
      NdDevProjectResource project = getProjectManager2().getProjectResource();
      if (project != null)
      {
        // Uses the same save gate as release, with the publish wording for the prompt.
        if (!getSessionManager2().canSave())
        {
          return;
        }
        else if (!confirmSaveBeforeAction(NdStrings.getString("WantToSaveChangesBeforePublish")))
        {
          return;
        }
        
        // The promote dialog is shown through its showReleaseDialog method, and nothing happens
        // unless it is confirmed.
        NdDevPromoteProjectDialog dlg = new NdDevPromoteProjectDialog(getBuilderContext());
        dlg.showReleaseDialog();
        if (dlg.isConfirmed())
        {
          try
          {
            showBusyCursor2();
            // The dialog's target is cast to an instance file resource; its instantiation is
            // turned into a workspace connection below.
            NdDevInnovatorInstanceFileResource targetResource 
              = (NdDevInnovatorInstanceFileResource) dlg.getTargetFolder();
            // The source project comes from the builder context's project manager, not from the
            // project resource checked above.
            NdPromProject promoteProject = getBuilderContext().getProjectManager().getProjectResource().getPromProject();

            // Release the project
            NdPromProjectReleaseManagerContext projectReleaseContext = null;
            // Builds the release context in the same three ways as the release command, depending
            // on the filter and its item content.
            NdDevResource filterResource = dlg.getFilterResource2();
            if (filterResource != null)
            {
              NdRomExtractorConfig extractorConfig = getBuilderContext().getFilters().updateRomExtractorConfig(filterResource);
              NdPromItem filterItem = filterResource.getPromItem();
              if (filterItem.getItemContent() instanceof NdPromInstance)
              {
                projectReleaseContext 
                  = NdPromProjectReleaseManagerContextFactory.newContext
                  (
                    promoteProject,
                    extractorConfig, 
                    (NdPromInstance) filterItem.getItemContent()
                  );
              }
              else
              {
                projectReleaseContext = NdPromProjectReleaseManagerContextFactory.newContext(promoteProject, extractorConfig);
              }
            }
            else
            {
              projectReleaseContext = NdPromProjectReleaseManagerContextFactory.newContext(promoteProject);
            }

            // useClassLoader(null) supplies the class-loading context for the new connection,
            // which the source project's workspace connection manager then converts into its
            // implementation form before publishing.
            NdClassLoadingContext cl = getBuilderContext().useClassLoader(null);
            NdWorkspaceConnection cw
              = NdRomFactory.newWorkspaceConnection(targetResource.getInstantiation(), cl);

            NdWorkspaceConnection convertedCw = promoteProject.getWorkspace().getWorkspaceConnectionManager()
              .getImplementationWorkspaceConnection(cw);
                     
            publishProject(dlg, promoteProject, projectReleaseContext, convertedCw);
          }
          catch (Exception e)
          {
            showException(e);
          }
          finally
          {
            showDefaultCursor2();
          }
          // The refresh depends on the dialog's type index: 0 (new project) refreshes the chosen
          // folder's explorer item, while 1 and 2 (update and replace) close open editors for the
          // project at the parent resource's location. Other values do nothing here.
          if (getBuilderArgs().isRefreshEnabled())
          {
            int choice = dlg.getTypeIndex();
            NdIdeIntegrationContextActionsCallback callback = getBuilderContext().getBuilderIntegration().getActionsCallback();
            if (choice == 0)
            {
              if (dlg.getFolderResource() != null)
              {
                NdRomEntry targetRomEntry = dlg.getFolderResource().getRomEntry();
                if (targetRomEntry != null)
                {
                  callback.refreshRepositoryExplorerItem(targetRomEntry);
                }
              }
            }
            if (((choice == 1) || (choice == 2)) && (dlg.getProjectParentResource() != null))
            {
              NdRomEntry projectRomEntry = dlg.getProjectParentResource().getRomEntry();
              if (projectRomEntry != null)
              {
                callback.closeOpenEditorsForAdvisorProject(projectRomEntry.getLocation());
              }
            }
          }
          // The repositories are refreshed after every confirmed dialog, even after a failure.
          getBuilderContext().getRepositories().refresh();
        }
      }
    }

    protected void publishProject
    (
      NdDevPromoteProjectDialog dlg, 
      NdPromProject promoteProject, 
      NdPromProjectReleaseManagerContext projectReleaseContext, 
      NdWorkspaceConnection convertedCW
    )
      throws NdRomException
    {
      // Type index 0 publishes a new project, 1 updates an existing one and 2 replaces one; any
      // other index publishes nothing.
      switch (dlg.getTypeIndex())
      {
        case 0:
          publishNewProject(dlg, promoteProject, projectReleaseContext, convertedCW);
          break;
        case 1:
          updateProject(dlg, promoteProject, projectReleaseContext, convertedCW);
          break;
        case 2:
          replaceProject(dlg, promoteProject, projectReleaseContext, convertedCW);
          break;
        default:
          break;
      }
    }
      
    protected void publishNewProject
    (
      NdDevPromoteProjectDialog dlg, 
      NdPromProject promoteProject, 
      NdPromProjectReleaseManagerContext projectReleaseContext, 
      NdWorkspaceConnection convertedCW
    ) 
      throws NdRomException
    {
      NdPromProjectPublicationManager publisher = promoteProject.getRomConnectionContext().getProjectPublicationManager();
      String releaseName = dlg.getProjectName();
      
      // The typed release path is used unless the dialog returns a folder resource, whose absolute
      // location then takes precedence.
      NdLocation location = NdLocationFactory.createLocation(dlg.getReleasePath());
      NdDevResource realTarget = dlg.getFolderResource();
      if (realTarget != null)
      {
        location = realTarget.getAbsoluteLocation();
      }

      NdPromPublishedTargetContext publishedTargetContext 
        = NdPromPublishedTargetContextFactory.createNewTargetContext(convertedCW, location, releaseName);
      publishedTargetContext.setProperty("comment", dlg.getComments());
      publishedTargetContext.setProperty("flattened", dlg.isFlattenSelected());
      // subProjectProcess is true for any subproject choice other than index 0.
      publishedTargetContext.setProperty("subProjectProcess", dlg.getSubprojectsIndex() != 0);
      publisher.publishProject(projectReleaseContext, publishedTargetContext);
    }
    
    protected void handleProjectRevert(NdPromProjectCopyException copyException) 
      throws NdRomException
    {
      // Without both a project copy and session data there is nothing to revert, so the exception
      // is rethrown to the caller.
      if ((copyException.getProjectCopy() == null) || (copyException.getSessionData() == null))
      {
        throw copyException;
      }
      NdPromProject projectCopy = copyException.getProjectCopy();
      NdPromProjectCopierSessionData sessionData = copyException.getSessionData();
      StringBuffer message = new StringBuffer(copyException.getFullMessage());
      message.append("\n\n");
      message.append(NdStrings.getString("ClickOKToRevertCancelToKeepChanges"));
      // Only dialog result 0 reverts the copy using its session data; in every case the copy
      // exception is then reported instead of being rethrown.
      int dialogResult = getDialogFactory().showOkCancelDialog(getBuilderFrame(), message.toString());
      switch (dialogResult)
      {
        case 0:
          NdPromProjectReverter reverter = new NdDefaultPromProjectReverter(projectCopy, sessionData);
          reverter.revertProject();
      }
      getErrorManager().reportError(copyException);
    }
    
    protected void replaceProject
    (
      NdDevPromoteProjectDialog dlg, 
      NdPromProject promoteProject, 
      NdPromProjectReleaseManagerContext projectReleaseContext, 
      NdWorkspaceConnection convertedCW
    ) 
      throws NdRomException
    {
      NdPromProjectPublicationManager publisher = promoteProject.getRomConnectionContext().getProjectPublicationManager();
      
      // The existing target is the project location typed in the dialog unless a project parent
      // resource is given, whose location then takes precedence.
      NdLocation location = NdLocationFactory.createLocation(dlg.getProjectLocation());
      NdDevResource realTarget = dlg.getProjectParentResource();
      if (realTarget != null)
      {
        location = realTarget.getAbsoluteLocation();
      }

      NdPromPublishedTargetContext publishedTargetContext 
        = NdPromPublishedTargetContextFactory.createExistingTargetContext(convertedCW, location);
      publishedTargetContext.setProperty("comment", dlg.getComments());
      publishedTargetContext.setProperty("flattened", dlg.isFlattenSelected());
      try
      {
        // Copy failures go through handleProjectRevert; other repository errors propagate to
        // executeCommand's catch, where they are shown.
        publisher.replaceProject(projectReleaseContext, publishedTargetContext);
      }
      catch (NdPromProjectCopyException copyException)
      {
        handleProjectRevert(copyException); 
      }
    }
      
    protected void updateProject
    (
      NdDevPromoteProjectDialog dlg, 
      NdPromProject promoteProject, 
      NdPromProjectReleaseManagerContext projectReleaseContext, 
      NdWorkspaceConnection convertedCW
    ) 
      throws NdRomException
    {
      NdPromProjectPublicationManager publisher = promoteProject.getRomConnectionContext().getProjectPublicationManager();
      
      // Resolves the target exactly as replaceProject does; only the publisher call below differs.
      NdLocation location = NdLocationFactory.createLocation(dlg.getProjectLocation());
      NdDevResource realTarget = dlg.getProjectParentResource();
      if (realTarget != null)
      {
        location = realTarget.getAbsoluteLocation();
      }

      NdPromPublishedTargetContext publishedTargetContext 
        = NdPromPublishedTargetContextFactory.createExistingTargetContext(convertedCW, location);
      publishedTargetContext.setProperty("comment", dlg.getComments());
      publishedTargetContext.setProperty("flattened", dlg.isFlattenSelected());
      try
      {
        // Copy failures are offered for revert; other repository errors reach executeCommand's
        // catch.
        publisher.updateProject(projectReleaseContext, publishedTargetContext);
      }
      catch (NdPromProjectCopyException copyException)
      {
        handleProjectRevert(copyException); 
      }
    }
      
  } 


  @Override
  public AbstractCommandAction getTagCommand()
  {
    if (exportUploadRulesCommand == null)
    {
      // Created once and registered; later calls return this instance.
      exportUploadRulesCommand = new ExportUploadRulesCommand();
      registerCommand(exportUploadRulesCommand);
    }
    return exportUploadRulesCommand;
  }

  public class ExportUploadRulesCommand extends AbstractCommandAction
  {
    ExportUploadRulesCommand()
    {
      super("ExportFicoCC");
      setLabel(NdStrings.getString("ExportFicoCC") + "...");
    }

    @Override
    public void updateState()
    {
      // Unlike the release and promote commands, no conflict or release-blocked check is made.
      setEnabled(isRepositoryAvailable() && isSingleUserMode() && !getRepositoryManager().isLocked());
    }

    @Override
    public void executeCommand()
    {
      NdDevProjectResource project = getProjectManager2().getProjectResource();

      if (project != null)
      {
        if (!getSessionManager2().canSave())
        {
          return;
        }
        else if (!confirmSaveBeforeAction(NdStrings.getString("WantToSaveChangesBeforePublish")))
        {
          return;
        }
        // The wizard is shown modally on the builder frame after the save gate; the command does
        // nothing further afterwards.
        NdExportUploadRulesComponentWizard wiz = new NdExportUploadRulesComponentWizard(getBuilderContext());
        wiz.showModal(getBuilderFrame(), NdStrings.getString("ExportFicoCC"));
      }
    }
  }

  @Override
  public AbstractCommandAction getIdCommand()
  {
    if (viewFacProjectsCommand == null)
    {
      // Created once and registered; later calls return this instance.
      viewFacProjectsCommand = new ViewFACProjectsCommand();
      registerCommand(viewFacProjectsCommand);
    }
    return viewFacProjectsCommand;
  }

  public class ViewFACProjectsCommand extends AbstractCommandAction
  {
    ViewFACProjectsCommand()
    {
      super("ViewFicoCC");
      setLabel(NdStrings.getString("ViewFicoCC") + "...");
    }

    @Override
    public void updateState()
    {
      setEnabled(isRepositoryAvailable() && isSingleUserMode() && !getRepositoryManager().isLocked());
    }

    @Override
    public void executeCommand()
    {
      // Requires an open project and a session that can save, but, unlike the other commands, does
      // not prompt to save unsaved changes.
      NdDevProjectResource project = getProjectManager2().getProjectResource();
      if (project == null)
      {
        return;
      }
      else if (!getSessionManager2().canSave())
      {
        return;
      }
      
      // The page address comes from NdDeployToFACImpl for this builder context and is opened in
      // the builder's browser.
      getBuilderContext().getBrowser().showPage(NdDeployToFACImpl.getDecisionModelerUrl(getBuilderContext()));
    }
  }

  /**
   * Opens a dialog which allows the user to save changes or cancel the pending action.
   */
  private boolean confirmSaveBeforeAction(String message)
  {
    // With no unsaved changes it returns true at once and shows no dialog.
    if (!getProjectManager2().hasUnsavedChanges())
    {
      return true;
    }
    int result = getDialogFactory().showOkCancelDialog(getBuilderFrame(), message);
    // Result 0 saves the project and continues; 2 and -1 cancel, and so does any other value
    // through the final return false.
    switch (result)
    {
      case 2:
        return false;
      case -1:
        return false;
      case 0:
        getProjectManager2().saveProject();
        return true;
    }
    return false;
  }


  
}
