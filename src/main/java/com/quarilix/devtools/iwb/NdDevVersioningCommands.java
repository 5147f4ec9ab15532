package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdRepositoryVersionScmConnectionException;
import com.quarilix.repository.base.NdVersioningSystemEntry;
import com.quarilix.repository.base.NdVersioningSystemVersionManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
The NdDevVersioningCommands handles common versioning commands.
@see NdDevVersioningCommandsBase
*/
public class NdDevVersioningCommands extends NdDevVersioningCommandsBase
{
 /**
  * Each command field stays null until its accessor first runs, which creates and registers the
  * command.
  */
 private VersioningCommand versioningCommand;
 private CancelCheckOutCommand cancelCheckOutCommand; 
 private CheckInCommand checkInCommand;    
 private CheckOutCommand checkOutCommand;
 private GetOlderVersionCommand getOlderVersionCommand;    
 private PromoteVersionCommand promoteVersionCommand;
 private RestoreCommand restoreCommand; 
 private StatusCheckCommand statusCheckCommand;  
 private UpdateCommand updateCommand;
 private ToggleOnlineOfflineModeCommand toggleOnlineOfflineModeCommand;
 private ToggleRepositoryStatusModeCommand toggleRepositoryStatusModeCommand;
 private DeleteEmptyDirectoryCommand deleteEmptyDirectoryCommand;

  /**
  The NdDevVersioningCommands constructor.
  @param context The builder context.
  */
 public NdDevVersioningCommands(NdAdvisorBuilderContext context)
  {
   super(context);
  } 
  
  /**
  Returns the selected resource.
  If the component that has the focus is an instance of
  NdDevProjectExplorer or NdDevRepositoryExplorer, then the default
  selected resource is returned.
  If the component that has the focus is an instance of
  NdDevHistoryResourcePanel.HistoryTable, then the selection is from the table.
  Otherwise the resource of the selection manager is returned if it is an
  older version; else the default selected resource is returned.
  @return The selected resource.
  */
 private NdDevResource getSelectedResource3() 
  {
   Component component = getCommandManager2().getComponent();
   NdBaseObject.use(component);
   NdDevResource result = null;
   
   if (component instanceof NdDevProjectExplorer 
    || component instanceof NdDevRepositoryExplorer)
    {
     result = getSelectedResource5();
    }
    else if (component instanceof NdDevHistoryResourcePanel.HistoryTable)
    {
     // With the history table focused, the resource comes from the table's versioned resource, not
     // the explorer selection.
     result = ((NdDevHistoryResourcePanel.HistoryTable)component)
      .getVersionedResource();
    }
    else
    {
     // The selection manager's resource is used only when it is an older version. A current
     // version or null falls back to the default selection.
     result = getSelectionManager().getSelectedResource();
     if (result == null || !result.isOlderVersion())
      {
       result = getSelectedResource5();
      }
    }
   return result;
  } // getSelectedResource3
  
   /**
   Set the cursor back to normal.
   */
  public void refreshLater()
   {
    Runnable doIt = new Runnable()
     {
      public void run()
       {
        showDefaultCursor2();
       }
     };
   // Posted with invokeLater, so the cursor resets after events already queued, including any the
   // command posted. It may therefore be called from any thread.
   SwingUtilities.invokeLater(doIt);
  } // refreshLater
  
   /**
   Sets the status bar message later on the event thread.
   @param message The message to show.
   */
  public void setStatusMessageLater(final String message)
   {
    Runnable doIt = new Runnable()
     {
      public void run()
       {
        updateStatusBarMessage2(message);
       }
     };
   // Queued the same way as refreshLater, so clearing the message follows the command's own queued
   // updates.
   SwingUtilities.invokeLater(doIt);
  } // setStatusMessageLater

/**
The VersioningCommand object enables versioning functionality.
*/  
 public class VersioningCommand extends AbstractCommandAction
  { 
   /** The VersioningCommand constructor. */
   VersioningCommand() 
    {
     super("Versioning");
     setLabel(NdStrings.getString("Versioning"));
    } // VersioningCommand
  
  /** Enables the command if the versioning manager is authenticated and online
  and at least one of the versioning commands is enabled.
  */
   @Override
   public void updateState() 
    {
     // When applets are licensed the versioning command is always disabled, regardless of the
     // manager's state.
     if (NdAdvisorBuilderEnv.isAppletsLicensed())
      {
       setEnabled(false);
      }
     else
      {
      NdDevVersioningManagerBase versioningManager = getVersioningManager();
      final boolean VM_AUTHENTICATED = versioningManager.isAuthenticated();
      final boolean VM_ONLINE = versioningManager.isOnline();
      final boolean AUTO_REFRESH_ENABLED = versioningManager.isAutoRefresh();
      // Each accessor here returns a command of another name: getLabelCommand gives UpdateCommand,
      // getLockCommand CheckOutCommand, getUndoCheckoutCommand CheckInCommand, getCheckinCommand
      // CancelCheckOutCommand, getHistoryCommand StatusCheckCommand, getCompareCommand
      // RestoreCommand, getUnlockCommand GetOlderVersionCommand, getGetLatestCommand
      // PromoteVersionCommand and getPropertiesCommand DeleteEmptyDirectoryCommand. Calling them
      // here also creates and registers any command not yet built. The label and history commands
      // count only while auto refresh is on.
      boolean enable = VM_AUTHENTICATED && VM_ONLINE && (
          (AUTO_REFRESH_ENABLED && getLabelCommand().isEnabled())
       || getLockCommand().isEnabled()  
       || getUndoCheckoutCommand().isEnabled() 
       || getCheckinCommand().isEnabled()
       || (AUTO_REFRESH_ENABLED && getHistoryCommand().isEnabled())
       || getCompareCommand().isEnabled() 
       || getUnlockCommand().isEnabled()
       || getGetLatestCommand().isEnabled() 
       || getPropertiesCommand().isEnabled()); 
      setEnabled(enable);
      }
    } // updateState
  
  /** Process the command; does nothing. */
   @Override
   public void executeCommand() 
    {
    } // executeCommand
  } // Command inner class
  
 /** Accessor method for the VersioningCommand command object.
  The command is created and registered on first use.
  @return The VersioningCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getCheckoutCommand()
  {
   // Creation and registration happen together, so each command is registered once while the field
   // holds it.
   if (versioningCommand == null)
    {
     versioningCommand = new VersioningCommand();
     registerCommand(versioningCommand); 
    } // if
   return versioningCommand;
  } // getCheckoutCommand
 
 /** 
  Returns true if the workspace for the specified resource is online.
  If the resource has no rom entry or the entry has no workspace,
  this method returns false.
  @param resource The resource for which to check.
  @return true if the workspace is online.
  */
 private boolean isWorkspaceOnline(NdDevResource resource)
 {
  // The resource must not be null. A missing rom entry or workspace counts as offline, which
  // disables every command guarded by this check.
  NdRomEntry entry = resource.getRomEntry();
  if (entry != null && entry.getWorkspace() != null)
   {
    return entry.getWorkspace().isVersionManagerOnline();
   }
  return false;
 } // isWorkspaceOnline
  
/** The CancelCheckOutCommand object enables cancelling a checkout.
 */
 public class CancelCheckOutCommand extends AbstractCommandAction
  { 
  /** The CancelCheckOutCommand constructor. */
   CancelCheckOutCommand() 
    {
     super("CancelCheckOut");
     setLabel(NdStrings.getString("CancelCheckOut")); 
     setImage(NdDevImage.getImage("CancelCheckout")); 
    } // CancelCheckOutCommand
  
  /** Enable/disable the command based on whether the versioning manager and
  the workspace of the selected resource are online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     // The versioning manager must be online. A null selection passes this test and is disabled in
     // the else branch.
     if (!getVersioningManager().isOnline() || (selectedResource != null 
      &&  !isWorkspaceOnline(selectedResource)))
      {
       setEnabled(false);
      }
      else
      {
       if (selectedResource != null)
        {
         // Both canCancelCheckout and isUnlockAllowed must hold.
         boolean enable = selectedResource.canCancelCheckout() 
          && selectedResource.isUnlockAllowed();
         setEnabled(enable);
         if (selectedResource instanceof NdDevRepositoryFolderResource)
          {
           setLabel(NdStrings.getString("CancelCheckOut") + "...");
          }
          else
          {
           // The plain label is restored because the command object is shared across selections.
           setLabel(NdStrings.getString("CancelCheckOut"));
          }
        }
        else
        {
         setEnabled(false);
        }
      } // else
    } // updateState
  
   /** Process the command on the selected resource. */
   @Override
   public void executeCommand() 
     {
     try
      {
       // The busy cursor and status are set before the manager call; the finally block queues
       // their reset even if the call throws.
       showBusyCursor2();
       updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("CancelCheckOut")));
       
       NdDevResource selectedResource = getSelectedResource3();
       // The selection is resolved again at execution time, so it follows the focus at that
       // moment, not the one updateState saw.
       getVersioningManager().showHistory(selectedResource);
      }
      finally
      {
       refreshLater();
       setStatusMessageLater("");
      } // finally
    } // executeCommand
  } // Command inner class

 /** Accessor method for the CancelCheckOutCommand command object.
  The command is created and registered on first use.
  @return The CancelCheckOutCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getCheckinCommand()
  {
   if (cancelCheckOutCommand == null)
    {
     cancelCheckOutCommand = new CancelCheckOutCommand();
     registerCommand(cancelCheckOutCommand); 
    } // if
   return cancelCheckOutCommand;
  } // getCheckinCommand
 
/** The CheckInCommand object enables checking in functionality.
 */
 public class CheckInCommand extends AbstractCommandAction
  { 
  /** The CheckInCommand constructor. */
   CheckInCommand() 
    {
     super("CheckIn");
     setLabel(NdStrings.getString("CheckIn") + "...");
     setImage(NdDevImage.getImage("CheckInVersion")); 
    } // CheckInCommand
  
  /** Enable/disable the command based on whether the versioning manager and
  the workspace of the selected resource are online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     if (!getVersioningManager().isOnline() || (selectedResource != null 
      &&  !isWorkspaceOnline(selectedResource)))
      {
       setEnabled(false);
      }
      else
      {
       // Folders are handled as folders here, so any repository folder that is not an uneditable
       // project folder enables the command. A null selection gives false.
       setEnabled(isCheckoutAllowed(selectedResource, true));
      }
    } // updateState
  
   /** Process the command on the selected resource. */
   @Override
   public void executeCommand() 
     {
     try
      {
       showBusyCursor2();
       updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("CheckIn")));
       
       NdDevResource selectedResource = getSelectedResource3();
       getVersioningManager().undoCheckOut(selectedResource);
      }
      finally
      {
       refreshLater();
       setStatusMessageLater("");
      } // finally
    } // executeCommand
  } // Command inner class

 /** Accessor method for the CheckInCommand command object.
  The command is created and registered on first use.
  @return The CheckInCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getUndoCheckoutCommand()
  {
   if (checkInCommand == null)
    {
     checkInCommand = new CheckInCommand();
     registerCommand(checkInCommand); 
    } // if
   return checkInCommand;
  } // getUndoCheckoutCommand
 
  /**
  Returns true if the specified resource can be checked in.
  This method will return true if the specified resource is not a
  <code>NdDevRepositoryFolderResource</code> (or canModifyVersioningFolders
  is false), its entry is editable, the
  <code>canCheckIn</code> and <code>isUnlockAllowed</code> methods of
  the resource both return <code>true</code> and it is not an older version.
  If the specified resource is a
  <code>NdDevRepositoryFolderResource</code> and canModifyVersioningFolders
  is true, then this method will return true, unless it is a
  project folder whose directory is not editable.
  @param resource The resource to be checked.
  @param canModifyVersioningFolders Whether folders are handled as folders.
  @return true if it can be checked in.
  */
 @Override
 public boolean isCheckoutAllowed(NdDevResource resource, boolean canModifyVersioningFolders)
  {
   boolean result = false;
   if (resource != null)
    {
     boolean isFolder = resource instanceof NdDevRepositoryFolderResource;
     // A plain folder is allowed here without any canCheckIn, lock or older-version test. A
     // project folder depends only on whether its directory is editable.
     if (isFolder && canModifyVersioningFolders)
      {
       result = true;
       // A project folder depends on whether its directory is editable.
       if (resource instanceof NdDevProjectFolderResource)
        {
         NdPromDirectory dir = 
          ((NdDevProjectFolderResource)resource).getDirectory2(); 
         result = getVersioningManager().isEntryEditable(dir);
        } // if
      }
      else
      {
       // Entry editability is tested first, so the resource's own checks run only for an editable
       // entry. Older versions are never allowed on this path.
       NdRomEntry auxEntry = getVersioningManager().getRomEntry2(resource);
       result = getVersioningManager().isEntryEditable(auxEntry);
       if (result)
        {
         result = resource.canCheckIn() && resource.isUnlockAllowed()
          && !resource.isOlderVersion();
        } // if
      } // else
     } // if
   return result;
  } // isCheckoutAllowed
 
/** The CheckOutCommand object enables checkout functionality.
 */
 public class CheckOutCommand extends AbstractCommandAction
  { 
  /** The CheckOutCommand constructor. */
   CheckOutCommand() 
    {
     super("CheckOut");
     setLabel(NdStrings.getString("CheckOut"));
     setImage(NdDevImage.getImage("CheckOutVersion"));  
    } // CheckOutCommand
  
  /** Enable/disable the command based on whether the versioning manager and
  the workspace of the selected resource are online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     if (!getVersioningManager().isOnline() || (selectedResource != null 
      &&  !isWorkspaceOnline(selectedResource)))
      {
       setEnabled(false);
      }
      else
      {
       if (selectedResource instanceof NdDevRepositoryFolderResource)
        {
         setLabel(NdStrings.getString("CheckOut") + "...");
        }
        else
        {
         setLabel(NdStrings.getString("CheckOut"));
        }

       // The label is updated before the enabled test. A null selection passes the online check
       // and is disabled by isLockAllowed.
       boolean enabled = isLockAllowed(selectedResource, true);
       setEnabled(enabled);
      } // else
    } // updateState
  
   /** Process the command on the selected resource. */
   @Override
   public void executeCommand() 
     { 
     try
      {
       showBusyCursor2();
       updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("CheckOut")));
       NdDevResource selectedResource = getSelectedResource3();
       getVersioningManager().lockResource(selectedResource);
      }
      finally
      {
       refreshLater();
       setStatusMessageLater("");
      } // finally
    } // executeCommand
  } // Command inner class

 /** Accessor method for the CheckOutCommand command object.
  The command is created and registered on first use.
  @return The CheckOutCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getLockCommand()
  {
   if (checkOutCommand == null)
    {
     checkOutCommand = new CheckOutCommand();
     registerCommand(checkOutCommand); 
    } // if
   return checkOutCommand;
  } // getLockCommand

 /**
  Returns true if the specified resource can be checked out and locked.
  The resource must be lockable by the versioning manager.
  This method returns true if the specified resource is not a
  <code>NdDevRepositoryFolderResource</code> (or canModifyVersioningFolders
  is false), its entry is editable, and the
  <code>canCheckOut</code> and <code>isLockAllowed</code> methods of
  the resource both return <code>true</code>.
  If the specified resource is a
  <code>NdDevRepositoryFolderResource</code> and canModifyVersioningFolders
  is true, then this method will return true, unless it is a
  project folder whose directory is not editable.
  @param resource The resource to be checked for lock ability.
  @param canModifyVersioningFolders Whether folders are handled as folders.
  @return true if it can be checked out.
 */
 @Override
 public boolean isLockAllowed(NdDevResource resource, boolean canModifyVersioningFolders)
  {
   boolean result = false;
   if (resource != null)
    {
     // Lockability gates every case, including folders, before the folder rule is applied.
     if (getVersioningManager().isLockable(resource))
      {
       boolean isFolder = resource instanceof NdDevRepositoryFolderResource;
       if (isFolder && canModifyVersioningFolders)
        {
         result = true;
         // A project folder depends on whether its directory is editable.
         if (resource instanceof NdDevProjectFolderResource)
          {
           NdPromDirectory dir = 
            ((NdDevProjectFolderResource)resource).getDirectory2(); 
           result = getVersioningManager().isEntryEditable(dir);
          } // if
        }
       else
        {
         NdRomEntry auxEntry = getVersioningManager().getRomEntry2(resource);
         result = getVersioningManager().isEntryEditable(auxEntry);
         if (result)
          {
           // Unlike isCheckoutAllowed, older versions are not excluded here.
           result = resource.canCheckOut() 
            && resource.isLockAllowed();
          } // if
         }
      } // if
    } // if
   return result;
  } // isLockAllowed

/** The GetOlderVersionCommand object enables get older version functionality.
 */
 public class GetOlderVersionCommand extends AbstractCommandAction
  { 
  /** The GetOlderVersionCommand constructor. */
   GetOlderVersionCommand() 
    {
     super("GetOlderVersion");
     setLabel(NdStrings.getString("GetOlderVersion")); 
    } // GetOlderVersionCommand
  
  /** Enables the command when a version that is not a deletion is selected
  in the version history table.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     // Only authentication is required here, not an online manager.
     if (selectedResource != null && getVersioningManager().isAuthenticated())
      {
       
       // It can be an older version in the explorer...
       if (selectedResource != null && selectedResource.isOlderVersion())
        {
         setEnabled(false);
         setLabel(NdStrings.getString("GetOlderVersion"));
        }
        else
        {
         // ...Or it can just be selected in the Version History dialog.
         Component focus = getCommandManager2().getComponent();
         if (focus instanceof NdDevHistoryResourcePanel.HistoryTable)
          {
           NdDevHistoryResourcePanel.HistoryTable ht = 
            (NdDevHistoryResourcePanel.HistoryTable)focus;
           // A deletion entry in the history is never enabled.
           if (ht.isSelectedVersionADeletion())
            {
             setLabel(NdStrings.getString("GetOlderVersion"));
             setEnabled(false);
            }
            else
            {
             String version = ht.getSelectedVersionID();
             // A null or empty version id disables the command. Otherwise the label shows the id.
             if (version != null && version.length() > 0)
              {
               setLabel(NdStrings.getFormattedString("GetVersion", version));
               setEnabled(true);
              }
              else
              {
               setLabel(NdStrings.getString("GetOlderVersion"));
               setEnabled(false);
              } // else 
            } // else 
          }
          else
          {
           setLabel(NdStrings.getString("GetOlderVersion"));
           setEnabled(false);
          } // else
        } // else 
      }
      else
      {
       setLabel(NdStrings.getString("GetOlderVersion"));
       setEnabled(false);
      } // else 
    } // updateState

   /** Process the command with the version selected in the history table. */
   @Override
   public void executeCommand() 
    {
     try
      {
       showBusyCursor2();
       updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("GetOlderVersion")));
       NdDevResource selectedResource = getSelectedResource3();

       // The version comes from the history table if it has the focus.
       {
        Component focus = getCommandManager2().getComponent();
        // Nothing beyond the cursor and status happens unless the history table has the focus and
        // a non-empty version id is selected.
        if (focus instanceof NdDevHistoryResourcePanel.HistoryTable)
         {
          NdDevHistoryResourcePanel.HistoryTable ht =
           (NdDevHistoryResourcePanel.HistoryTable)focus;
          String versionID = ht.getSelectedVersionID();
          if (versionID != null && versionID.length() > 0)
           {
            NdDevVersioningManagerBase vm = getVersioningManager();
            vm.compareResource(selectedResource, versionID); 
           } // if
         } // if
       }
      }
      finally
      {
       refreshLater();
       setStatusMessageLater("");
      } // finally
    } // executeCommand
  } // Command inner class

 /** Accessor method for the GetOlderVersionCommand command object.
  The command is created and registered on first use.
  @return The GetOlderVersionCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getUnlockCommand()
  {
   if (getOlderVersionCommand == null)
    {
     getOlderVersionCommand = new GetOlderVersionCommand();
     registerCommand(getOlderVersionCommand); 
    } // if
   return getOlderVersionCommand;
  } // getUnlockCommand

/** The PromoteVersionCommand object enables promoting a version.
 */
 public class PromoteVersionCommand extends AbstractCommandAction
  { 
  /** The PromoteVersionCommand constructor. */
   PromoteVersionCommand() 
    {
     super("PromoteVersion");
     setLabel(NdStrings.getString("PromoteVersion")); 
    } // PromoteVersionCommand
  
  /** Enables the command when the selected older version, or the version
  selected in the history table, can be promoted.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
    
     NdDevVersioningManagerBase vm = getVersioningManager();
     final boolean AUTHENTICATED = vm.isAuthenticated();
     // Only authentication is required, not an online manager.
     if (AUTHENTICATED)
      {    
       // It can be an older version in the explorer...
       if (selectedResource != null && selectedResource.isOlderVersion())
        {
         String version = selectedResource.getVersionID();
         // Check if enabled...
         if (canPromote(selectedResource, version))
          {
           setLabel(NdStrings.getFormattedString("PromoteSpecificVersion", version));
           setEnabled(true);
          }
          else
          {
           setLabel(NdStrings.getString("PromoteVersion"));
           setEnabled(false);
          } // else
        }
        else 
        {
         // ...Or it can be selected in the Version History dialog.
         Component focus = getCommandManager2().getComponent();
         if (focus instanceof NdDevHistoryResourcePanel.HistoryTable)
          {
           NdDevHistoryResourcePanel.HistoryTable ht = 
            (NdDevHistoryResourcePanel.HistoryTable)focus;
           final String VERSION_ID = ht.getSelectedVersionID();
           // The deletion check is applied only for the history table; an older version from the
           // explorer needs only canPromote.
           if (canPromote(selectedResource, VERSION_ID)
            && !ht.isSelectedVersionADeletion())
            {
             setLabel(NdStrings.getFormattedString("PromoteSpecificVersion", VERSION_ID));
             setEnabled(true);
            }
            else
            {
             setLabel(NdStrings.getString("PromoteVersion"));
             setEnabled(false);
            } // else
          }
          else
          {
           setLabel(NdStrings.getString("PromoteVersion"));
           setEnabled(false);
          } // else
        } // else
      } // if 
      else
      {
       setLabel(NdStrings.getString("PromoteVersion"));
       setEnabled(false);
      } // else
    } // updateState
   /**
   Returns true if the resource (or, for an older version, its parent
   resource) is not null, not read only, checked out by this user, not
   logically deleted, and the versionID is not empty and either differs from
   the working version of the entry or that working version is not up to date.
   */
  private boolean canPromote (NdDevResource resource, String versionID)
   {
    boolean result = false;
    // The resource must not be null: isOlderVersion is called before the null check, which only
    // guards the parent returned for an older version. Lock and version data are then read from
    // that parent.
    if (resource.isOlderVersion())
     {
      resource = getVersioningManager().getParentResource2(resource);
     } // if
        
    if (resource != null)
     {
      if (!resource.isReadOnly())
       {
        // Get needed elements for determination.
        NdDevVersioningManagerBase vm = getVersioningManager();
        NdRepositoryVersionResultSet rs = vm.getVersionResultSet(resource);
        NdRepositoryEntryLockInfo lockInfo = vm.getLockInfo(resource);
        // Start with yes...
        boolean enableLabel = true;
        // A missing result set or lock info counts as "cannot promote", as does a logically
        // deleted entry or a lock held by anyone but this user.
        if (rs == null || lockInfo == null 
         || NdRepositorySupport.isLogicallyDeleted(rs)
         || !NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
         {
          enableLabel = false;
         }
         else
         {
          // Get remaining information...
          final String WORKING_VERSION_ID = rs.getWorkingVersionId();
          // For example, with working version "3": promoting "3" is refused while the entry is up
          // to date and allowed once it is not, and promoting "2" is allowed. A null or empty id
          // is always refused.
          if (versionID == null || versionID.length() <= 0
           || (versionID.equals(WORKING_VERSION_ID) && NdRepositorySupport.isUpToDate(rs)))
           {
            enableLabel = false;
           } // if
         }
        result = enableLabel;
       } // if
     } // if
    return result;
   } // canPromote
   
   /** Promotes the selected version after the user confirmed the overwrite. */
   @Override
   public void executeCommand() 
    {
     try
      {
       showBusyCursor2();
       updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("PromoteVersion")));
       Component focus = getCommandManager2().getComponent();
       NdDevResource selectedResource = getSelectedResource3();
       // Returning here still runs the finally block, so the cursor and status are restored.
       if (selectedResource == null)
        {
         return;
        } // if
       // A focused history table takes precedence over an older version selected elsewhere.
       if (focus instanceof NdDevHistoryResourcePanel.HistoryTable)
        {
         // Prompt to ensure that items won't be overwritten.
         String versionID = ((NdDevHistoryResourcePanel.HistoryTable)focus).getSelectedVersionID();
         if (versionID != null 
          && versionID.length() > 0
          && confirmOverwrite())
          {
           // The table's parent also gets a wait cursor; the inner finally resets it even if
           // renameResource throws.
           setWaitCursor(focus.getParent());
           try
            {            
             getVersioningManager().renameResource(selectedResource, versionID);
            }
            finally
            {
             setDefaultCursor(focus.getParent());
            } // finally
          } // if
        }
        else if (selectedResource.isOlderVersion()) 
         {
          // Prompt to ensure that items won't be overwritten.
          if (confirmOverwrite()) 
           {
            String versionID = selectedResource.getVersionID();
            // The promotion goes through renameResource with the older version's own id.
            getVersioningManager().renameResource(selectedResource, versionID);
           }
         }
      }
      finally
      {
       refreshLater();
       setStatusMessageLater("");
      } // finally
   } // executeCommand
   
   /**
   Informs the user that this operation will overwrite the checked out item.
   @return true if the user confirmed.
   */
  private boolean confirmOverwrite()
   {
    boolean result = false;
    String message = NdStrings.getString("CheckedOutItemWillBeOverwritten");
    final int DOIT = getDialogFactory().showOkCancelDialog(getBuilderFrame(), message);
    // Only 0 counts as confirmation; any other value is treated as cancel.
    switch (DOIT)
     {
      case 0: 
       {
        result = true;
        break;
       } 
      default:
       {
        result = false;
        break;
       } 
     } // switch
    return result;
   } // confirmOverwrite
 } // Command inner class

 /** Accessor method for the PromoteVersionCommand command object.
  The command is created and registered on first use.
  @return The PromoteVersionCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getGetLatestCommand()
  {
   if (promoteVersionCommand == null)
    {
     promoteVersionCommand = new PromoteVersionCommand();
     registerCommand(promoteVersionCommand); 
    } // if
   return promoteVersionCommand;
  } // getGetLatestCommand
 
/** The RestoreCommand object enables restoring functionality.
 */
 public class RestoreCommand extends AbstractCommandAction
  { 
  /** The RestoreCommand constructor. */
   RestoreCommand() 
    {
     super("Restore");
     setLabel(NdStrings.getString("Restore")); 
    } // RestoreCommand
  
  /** Enables the command if the selected resource can be restored and its
  workspace is online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     // Only the workspace is checked here, not the manager's online state. A null selection is
     // disabled below.
     if (selectedResource != null && !isWorkspaceOnline(selectedResource))
      {
       setEnabled(false);
      }
      else
      {
       if (selectedResource != null)
        {
         setEnabled(selectedResource.canRestore());
        }
        else
        {
         setEnabled(false);
        }
      } // else  
    } // updateState
  
   /** Process the command on the selected resource. */
   @Override
   public void executeCommand() 
   {
    try
     {
      showBusyCursor2();
      updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("Restore")));
      NdDevResource selectedResource = getSelectedResource3();
      // Restoring goes through cloneResource.
      getVersioningManager().cloneResource(selectedResource);
     }
     finally
     {
      refreshLater();
      // The status is cleared at once on the calling thread, while the cursor reset is queued.
      updateStatusBarMessage2("");
     } // finally
   } // executeCommand
  } // Command inner class

 /** Accessor method for the RestoreCommand command object.
  The command is created and registered on first use.
  @return The RestoreCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getCompareCommand()
  {
   if (restoreCommand == null)
    {
     restoreCommand = new RestoreCommand();
     registerCommand(restoreCommand); 
    } // if
   return restoreCommand;
  } // getCompareCommand
 
/** The StatusCheckCommand object enables status check functionality.
 */
 public class StatusCheckCommand extends AbstractCommandAction
  { 
  /** The StatusCheckCommand constructor. */
   StatusCheckCommand() 
    {
     super("StatusCheck");
     setLabel(NdStrings.getString("StatusCheck")); 
    } // StatusCheckCommand
  
  /** Enables the command if the selected resource can be updated from the
  repository, its workspace is online and auto refresh is on.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     // Auto refresh is checked only when something is selected; a null selection is disabled below
     // anyway.
     if (selectedResource != null && (!isWorkspaceOnline(selectedResource)
      || !getVersioningManager().isAutoRefresh()))
      {
       setEnabled(false);
      }
      else
      {
       if (selectedResource != null)
        {
         setEnabled(selectedResource.canUpdateFromRepository());
        }
        else
        {
         setEnabled(false);
        }
      } // else  
    } // updateState
  
   /** Process the command on the selected resource. */
   @Override
   public void executeCommand() 
   {
    // Runs without a busy cursor or status message. The selection is passed to addResource as
    // resolved at execution time.
    NdDevResource selectedResource = getSelectedResource3();
    getVersioningManager().addResource(selectedResource);
   } // executeCommand
  } // Command inner class

 /** Accessor method for the StatusCheckCommand command object.
  The command is created and registered on first use.
  @return The StatusCheckCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getHistoryCommand()
  {
   if (statusCheckCommand == null)
    {
    statusCheckCommand = new StatusCheckCommand();
     registerCommand(statusCheckCommand); 
    } // if
   return statusCheckCommand;
  } // getHistoryCommand
 
/** The UpdateCommand object enables updating functionality.
 */
 public class UpdateCommand extends AbstractCommandAction
  { 
  /** The UpdateCommand constructor. */
   UpdateCommand() 
    {
     super("Update");
     setLabel(NdStrings.getString("Update"));
     setImage(NdDevImage.getImage("UpdateVersion"));  
    } // UpdateCommand
  
  /** Enables the command if auto refresh is on and the selected resource
  can be updated from the repository and its workspace is online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     // Auto refresh off disables the command even when nothing is selected.
     if ((selectedResource != null && !isWorkspaceOnline(selectedResource)) ||
       !getVersioningManager().isAutoRefresh())
      {
       setEnabled(false);
      }
      else
      {
       if (selectedResource != null)
        {
         setEnabled(selectedResource.canUpdateFromRepository());
        }
        else
        {
         setEnabled(false);
        }
      } // else   
    } // updateState
  
   /** Updates the selected resource and, for a repository root, refreshes
   the workspace project if project refresh is allowed.
  */
   @Override
   public void executeCommand() 
   {
    try
     {
      showBusyCursor2();
      updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("Update")));
      NdDevResource targetResource = getSelectedResource3();
      if (targetResource != null)
       {
        NdDevVersioningManagerBase vm = getVersioningManager();
        vm.publishResource(targetResource);
       } // if
      // Queued after publishResource returns, and before the Runnable posted by refreshLater in
      // the finally block, so the workspace refresh runs first on the event thread. targetResource
      // is captured, so it must stay effectively final.
      SwingUtilities.invokeLater(new Runnable()
       {
        public void run()
         {
          // The project is refreshed only for a repository root and only when the builder allows
          // project refresh. Other resources are published without a refresh.
          if (getBuilderArgs().isProjectRefreshAllowed() && targetResource != null &&
            targetResource instanceof NdDevRepositoryRootResource)
           {
            NdIdeIntegrationContextActionsCallback actionsCallback
             = getBuilderContext().getBuilderIntegration().getActionsCallback();
            actionsCallback.refreshWorkspaceProject(targetResource.getRomEntry());
           } // if
         } // run
       } );
     }
     finally
     {
      refreshLater();
      // The status is cleared at once, before the queued cursor reset and workspace refresh.
      updateStatusBarMessage2("");
     } // finally
   } // executeCommand
  } // Command inner class

 /** Accessor method for the UpdateCommand command object.
  The command is created and registered on first use.
  @return The UpdateCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getLabelCommand()
  {
   if (updateCommand == null)
    {
     updateCommand = new UpdateCommand();
     registerCommand(updateCommand); 
    } // if
   return updateCommand;
  } // getLabelCommand

/** The ToggleOnlineOfflineModeCommand object enables toggle online/offline mode.
 */
 public class ToggleOnlineOfflineModeCommand extends AbstractCommandAction
  { 
  /** The ToggleOnlineOfflineModeCommand constructor. */
   ToggleOnlineOfflineModeCommand() 
    {
     super("ToggleOnlineOfflineMode");
     setOnOff(true);
     setLabelPair(NdStrings.getString("WorkOnline"), NdStrings.getString("WorkOffline")); 
    } // ToggleOnlineOfflineModeCommand
  
  /** Enables the command for a repository root and selects it according to
  the online state of its workspace.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     // Disabled first, so any selection that is not a repository root with an entry ends disabled.
     boolean enable = false;
     setEnabled(enable);
     if (selectedResource != null && selectedResource.getRomEntry() != null &&
            selectedResource instanceof NdDevRepositoryRootResource)
      {
       setEnabled(true);
       // Assumes a root resource with an entry always has a workspace; a null workspace would
       // throw here.
       final boolean ONLINE = selectedResource.getRomEntry().getWorkspace().isVersionManagerOnline();
       setSelected(ONLINE);
       // Besides setting the selection, this pushes the workspace's online state into the
       // versioning manager, so merely selecting a repository root changes the manager's global
       // online flag.
       getVersioningManager().setOnlineStatus(ONLINE);
      }
    } // updateState
  
   /** Toggles the online state of the workspace of the selected resource. */
   @Override
   public void executeCommand() 
   {
    try
     {
      showBusyCursor2();
      // The same "WorkOnline" status text is shown whichever way the toggle goes.
      updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("WorkOnline")));
      
      NdDevResource selectedResource = getSelectedResource3();
      if (selectedResource != null && selectedResource.getRomEntry() != null)
       {
        // Toggle the online state of the workspace.
        final boolean WAS_ONLINE = selectedResource.getRomEntry().getWorkspace().isVersionManagerOnline();
        final boolean NOW_ONLINE = !WAS_ONLINE;
        selectedResource.getRomEntry().getWorkspace().setVersionManagerOnline(NOW_ONLINE);
        
        // The state is read back rather than taken from NOW_ONLINE because asking to go online can
        // leave the workspace offline. The branches below follow the real state.
        if (selectedResource.getRomEntry().getWorkspace().isVersionManagerOnline())
         {
          selectedResource.getRomEntry().getWorkspace().setVersionManagerOnline(true);
          // Refresh the explorers.
          if (getBuilderContext().getBuilderArgs().isProjectRefreshAllowed())
           {
            Runnable doIt = new Runnable()
             {
              public void run()
               {
                NdIdeIntegrationContextActionsCallback actionsCallback
                 = getBuilderContext().getBuilderIntegration().getActionsCallback();
                actionsCallback.refreshProjectExplorer(); 
                // selectedResource is captured by the Runnable, so it must stay effectively final.
                actionsCallback.refreshRepositoryExplorerItem(selectedResource.getRomEntry());
               }
             };
            SwingUtilities.invokeLater(doIt);
           } // if
         }
         else if (!selectedResource.getRomEntry().getWorkspace().isVersionManagerOnline())
         {
          // The warning appears only when going online was attempted and failed. A deliberate
          // switch to offline shows no dialog.
          if (!WAS_ONLINE) 
           {
            // Going online failed, so show a warning.
            String msg = NdStrings.getString("UnableToConnectToSCMServerWillWorkOffline");
            // Any connection exception the workspace kept is appended after a blank line.
            NdRepositoryException auxExc = selectedResource.getRomEntry().getWorkspace().getConnectionException();
            if (auxExc != null)
             {
              msg += "\n\n" + auxExc.getMessage();
             } // if
            getBuilderContext().getRepositories().getDialogFactory().showWarningDialog(
                 getBuilderFrame(), msg);
          } // if
            
          // Offline is set explicitly in this branch so the workspace is left offline whatever the
          // failed attempt left behind.
          selectedResource.getRomEntry().getWorkspace().setVersionManagerOnline(false);
          
          // Refresh the explorers.
          if (getBuilderContext().getBuilderArgs().isProjectRefreshAllowed())
           {
            Runnable doIt = new Runnable()
             {
              public void run()
               {
                NdIdeIntegrationContextActionsCallback actionsCallback
                 = getBuilderContext().getBuilderIntegration().getActionsCallback();
                actionsCallback.refreshProjectExplorer(); 
                actionsCallback.refreshRepositoryExplorerItem(selectedResource.getRomEntry());
               }
             };
            SwingUtilities.invokeLater(doIt);
           } // if
         } // else
       } // if
     }
     finally
     {
      refreshLater();
      updateStatusBarMessage2("");
     } // finally
   } // executeCommand
  } // Command inner class

 /** Accessor method for the ToggleOnlineOfflineModeCommand command object.
  The command is created and registered on first use.
  @return The ToggleOnlineOfflineModeCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getMergeCommand()
  {
   if (toggleOnlineOfflineModeCommand == null)
    {
     toggleOnlineOfflineModeCommand = new ToggleOnlineOfflineModeCommand();
     registerCommand(toggleOnlineOfflineModeCommand); 
    } // if
   return toggleOnlineOfflineModeCommand;
  } // getMergeCommand
 
/** The ToggleRepositoryStatusModeCommand object toggles checking of the repository status.
 */
 public class ToggleRepositoryStatusModeCommand extends AbstractCommandAction
  { 
  /** The ToggleRepositoryStatusModeCommand constructor. */
   ToggleRepositoryStatusModeCommand() 
    {
     super("ToggleRepositoryStatusMode");
     setOnOff(true);
     // Both labels of the pair are the same string, so the text does not change with the
     // selection.
     setLabelPair(NdStrings.getString("CheckRepositoryStatus"), NdStrings.getString("CheckRepositoryStatus")); 
     setAltImage(NdDevImage.getImage("CheckMark")); 
    } // ToggleRepositoryStatusModeCommand
  
  /** Enables the command if the versioning manager is online and selects it
  according to whether the repository status check is enabled.
  */
   @Override
   public void updateState() 
    {
     if (!getVersioningManager().isOnline())
      {
       setEnabled(false);
      }
      else
      {
       setEnabled(true);
       NdDevVersioningManagerBase auxVM = getVersioningManager();
       // The selection is re-read from the manager on every update, so it follows changes made
       // elsewhere.
       setSelected(auxVM.isRepositoryStatusEnabled());
      } // else  
    } // updateState
  
   /** Toggles the repository status check, stores it in the properties and
   refreshes all when it was turned on.
*/
   @Override
   public void executeCommand() 
    {
     try
      {
       showBusyCursor2();
       NdDevVersioningManagerBase vm = getVersioningManager();
       // Read once so the manager, the stored property and the refresh decision all use the same
       // toggled value.
       final boolean IS_ENABLED = vm.isRepositoryStatusEnabled();
       vm.setRepositoryStatusEnabled(!IS_ENABLED);
       // Stored as the string "true" or "false".
       getProperties2().setProperty("repository.checkStatus.enabled",
        new Boolean(!IS_ENABLED).toString());
       // The full refresh runs only when the check is turned on; turning it off refreshes nothing.
       if (!IS_ENABLED)
        {
         getRepositoryManager().refreshAll();
        } // if
      }
      finally
      {
       // Only the cursor is restored; this command sets no status message.
       refreshLater();
      } // finally
    } // executeCommand
  } // Command inner class

 /**Accessor method for the ToggleRepositoryStatusModeCommand command object.
  The command is created and registered on first use.
  @return The ToggleRepositoryStatusModeCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getRefreshCommand()
  {
   if (toggleRepositoryStatusModeCommand == null)
    {
     toggleRepositoryStatusModeCommand = new ToggleRepositoryStatusModeCommand();
     registerCommand(toggleRepositoryStatusModeCommand); 
    } // if
   return toggleRepositoryStatusModeCommand;
  } // getRefreshCommand

/** The DeleteEmptyDirectoryCommand object requests deletion of an empty folder.
 */
 public class DeleteEmptyDirectoryCommand extends AbstractCommandAction
  { 
  /** The DeleteEmptyDirectoryCommand constructor. */
   DeleteEmptyDirectoryCommand() 
    {
     super("Delete Empty Folder");
     setLabel(NdStrings.getString("DeleteEmptyDirectory")); 
     setImage(NdDevImage.getImage("DeleteEmptyFolder")); 
    } // DeleteEmptyDirectoryCommand
  
  /** Enables the command if the selected resource is a deletable empty folder
  and its workspace is online.
  */
   @Override
   public void updateState() 
    {
     NdDevResource selectedResource = getSelectedResource3();
     
     if (selectedResource != null && !isWorkspaceOnline(selectedResource))
      {
       setEnabled(false);
      }
      else
      {
       // The label is reset on every update because the command object is shared across
       // selections. Otherwise a folder's "..." label would stay on later selections.
       boolean canDelete;
       if (selectedResource instanceof NdDevRepositoryFolderResource)
        {
         setLabel(NdStrings.getString("DeleteEmptyDirectory") + "...");
        }
        else
        {
         setLabel(NdStrings.getString("DeleteEmptyDirectory"));
        } 
       try
        {
         // A null or non-folder selection yields false without throwing.
         canDelete = isDeletableEmptyFolder(selectedResource);
        }
        catch (NdRomException e)
        {
         canDelete = false;
         e.printStackTrace();
        } // catch
       setEnabled(canDelete);
      } // else
    } // updateState
  
   /** Deletes the selected folder if it has no content on the server and
   the user confirms.
   */
   @Override
   public void executeCommand() 
   {
    try 
     {
      // The server content check and the confirmation come before the busy cursor, so the dialogs
      // are shown with the normal cursor.
      NdDevResource selectedResource = getSelectedResource3();
      boolean hasContent;
      try
       {
        // A selection that is not a repository folder gives false and goes straight to the
        // confirmation dialog.
        hasContent = (selectedResource instanceof NdDevRepositoryFolderResource &&
          hasRepositoryContent((NdDevRepositoryFolderResource)selectedResource));
       }
       catch (NdRepositoryException e)
       {
        // On an SCM connection failure the workspace is switched offline and both explorers are
        // refreshed at once, not queued. Any other repository error only shows its message.
        if (e instanceof NdRepositoryVersionScmConnectionException)
         {
          getDialogFactory().showOkCancelDialog(
           getBuilderFrame(), NdStrings.getString("ErrorGettingVersioningInformationSCMError"));
          selectedResource.getRomEntry().getWorkspace().setVersionManagerOnline(false);
          // Refresh both the project explorer and the repository explorer because the workspace went offline.
          NdIdeIntegrationContextActionsCallback actionsCallback =
           getBuilderContext().getBuilderIntegration().getActionsCallback();
          actionsCallback.refreshProjectExplorer();
          actionsCallback.refreshRepositoryExplorerItem(selectedResource.getRomEntry());
         }
         else
         {
          getDialogFactory().showOkCancelDialog(
           getBuilderFrame(), e.getMessage());
         } // else 
        // Any repository error ends the command here; the finally block still restores the cursor
        // and clears the status.
        return;
       }
      if (hasContent)
       {
        // The dialog result is ignored: a folder with server content is never deleted.
        getDialogFactory().showOkCancelDialog(
         getBuilderFrame(), NdStrings.getString("DirectoryIsNotEmptyPleaseDoDirectoryUpdate"));
        return;
       }
      else
       {
        // Ask the user to confirm the deletion.
        int result = getDialogFactory().showOkCancelDialog(
         getBuilderFrame(), NdStrings.getString("DeleteEmptyDirectoryWarning"));
        // Only a result of 0 goes on to the deletion; every other value cancels.
        if (result != 0)
         {
          return;
         } // if
       } // else
      showBusyCursor2();
      updateStatusBarMessage2(NdStrings.getFormattedString("ProcessCommand", NdStrings.getString("DeleteEmptyDirectory")));
      // mergeResource performs the deletion of the selected folder.
      getVersioningManager().mergeResource(selectedResource);
     }
     finally
     {
      refreshLater();
      setStatusMessageLater("");
     } // finally
   } // executeCommand
  } // Command inner class

 /** Accessor method for the DeleteEmptyDirectoryCommand command object.
  The command is created and registered on first use.
  @return The DeleteEmptyDirectoryCommand command object(an AbstractCommandAction object).
 */  
 @Override
 public AbstractCommandAction getPropertiesCommand()
  {
   if (deleteEmptyDirectoryCommand == null)
    {
     deleteEmptyDirectoryCommand = new DeleteEmptyDirectoryCommand();
     registerCommand(deleteEmptyDirectoryCommand); 
    } // if
   return deleteEmptyDirectoryCommand;
  } // getPropertiesCommand

 /** 
  Returns <code>true</code> if the specified resource is a
  NdDevRepositoryFolderResource whose directory is versioned according to
  <code>ProjectPathUtil.isVersioned</code>, has no children according to
  <code>ProjectPathUtil.hasChildren</code> and is empty according to
  <code>ProjectPathUtil.isEmpty</code>.
  Otherwise it returns <code>false</code>.
  @param resource The resource to check.
  */
 public boolean isDeletableEmptyFolder(NdDevResource resource)
  throws NdRomException
  {
   boolean result = false;
   if (resource instanceof NdDevRepositoryFolderResource)
    {
     NdRomVersioningDirectory dir =
      ((NdDevRepositoryFolderResource)resource).getDirectory();
     // An unversioned directory is never deletable.
     if (ProjectPathUtil.isVersioned(dir))
      {
       // Must be empty.
       if (ProjectPathUtil.hasChildren(dir))
        {
         result = false;
        }
       else if (ProjectPathUtil.isEmpty(dir))
        {
         result = true;
        } // else if
      } // if
    } // if
   return result;
  } // isDeletableEmptyFolder
  
  /**
  Returns true if the folder has been checked in and the server holds
  content below its location.
  */
  boolean hasRepositoryContent(NdDevRepositoryFolderResource 
   repositoryFolderResource)
   throws NdRepositoryException
  {
   NdRomVersioningDirectory romFolder = repositoryFolderResource.
    getDirectory();
   
   // A folder with no last check-in time, null or empty, has never been checked in and returns
   // false without contacting the server.
   String lastCheckinAttr = NdRepositorySupport.getAttributeValue(romFolder.
    getWorkspaceEntry(), "entryLastCheckInTime");
   if (lastCheckinAttr != null && lastCheckinAttr.length() != 0)
    {
     NdVersioningSystemVersionManager util = romFolder.getWorkspace()
      .getSystemVersionManager();
     // Without a system version manager the folder is treated as having no server content.
     if (util != null)
      {
       return hasServerContent(util, romFolder.getLocation());
      }
   }
   return false;
  } // hasRepositoryContent
  
  /**
  Returns true if the server holds a non deleted file at or below the
  location, skipping directories whose names start with "__Items for__".
  */
  private boolean hasServerContent(NdVersioningSystemVersionManager vm, 
   NdLocation romLocation) 
   throws NdRepositoryException
  {
   try {
    // A null or empty listing means no content at this level.
    NdVersioningSystemEntry [] children = vm.getServerEntries(romLocation);
    if (children != null && children.length > 0)
     {
      for (int i = 0; i < children.length; i++)
       {
        NdVersioningSystemEntry child = children[i];
        // Deleted entries are skipped whatever their type.
        if (!child.isDeleted())
         {
          // The first non-deleted file found anywhere in the tree ends the search with true.
          if (!child.isDirectory())
           {
            return true;
           }
          else if (!child.getName().startsWith("__Items for__") &&
           hasServerContent(vm, romLocation.appendExternalComponent(
            child.getName())))
           {
            return true;
           }
         }
        } // for
     } // if
    } // try
  catch (NdRepositoryException e)
   {
    throw e;
   }
   return false;
  } // hasServerContent
  
} // NdDevVersioningCommands
