package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevConnectionManagerBase;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionRegistryCallback;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.config.NdRepositoryVersionManagerConfig;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdWorkspaceConnectionChangeVetoException;
import com.quarilix.template.repository.NdWorkspaceConnectionEvent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdArray;
import com.quarilix.util.credentials.NdBaseCredentialsProviderUtil;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Frame;
import java.io.File;

/*******************************************************************************
 Use this class to load, edit, and delete Application Connections.
 *******************************************************************************/
public class NdDevConnectionManager extends NdDevConnectionManagerBase {

   public NdDevConnectionManager(NdAdvisorBuilderContext context) {
      super(context);
   }

   /***************************************************************************
    Loads all the connections in the current work area.
    This method loads the connections from the project, and, if needed, the
    repository connections.

    @return All the connections in the current work area.
    ***************************************************************************/
   @Override
   public NdDevInnovatorInstanceFileResource [] loadConnections() throws
      NdRomException {
      // Reload the INNOVATOR Instances.
      return (loadConnections(false));
   }

   /***************************************************************************
    Loads all the connections in the current work area.
    This method loads the connections from the project, and, if needed, the
    repository connections.

    @param clearCache Specify <code>true</code> to clear the cached connection
    resources and clear the directory cache before the connections are invoked.
    @return All the connections in the current work area.
    ***************************************************************************/
   public NdDevInnovatorInstanceFileResource [] loadConnections(boolean
      clearCache) throws NdRomException {
      // Get the connections resource.
      NdDevResource connectionsResource =
         getBuilderContext().getParentContext().getProjectManager().getProjectResource().
         getResourceById("Connections");

      // When clearCache is true, both the resource's child list and the wrapped directory's
      // entries are reset, so the getResources call below rereads the folder. The cast requires
      // the "Connections" resource to wrap an NdRomDirectory.
      if (clearCache) {
         // Refresh the nodes.
         connectionsResource.clearResources();

         // Clear the folder so the new connections are invoked.
         ((NdRomDirectory) (connectionsResource.getWrappedObject())).
            resetEntries();
      }

      // Get the resources.
      NdDevResource [] innovatorInstances = connectionsResource.
         getResources(NdDevInnovatorInstanceFileResource.class);

      // Create an array sorted in proper order.
      NdArray sortedArray = new NdArray();
      // addSorted orders the project connections. Repository connections added below are merged
      // into the same sorted array, so the result is one combined ordering rather than project
      // entries followed by repository entries.
      sortedArray.addSorted(innovatorInstances);

      // The returned array.
      NdDevInnovatorInstanceFileResource [] returnArray = null;

      // Check the licensing.
      if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
         // Get the repository connections.
         NdDevResource [] repositoryInstances =
            getBuilderContext().getPluginSupport().getRepositoryConnections();
         // Repository connections are included only when applets are not licensed. In that case
         // the return array holds both sets, for example 3 project and 2 repository connections
         // give a length of 5.
         sortedArray.addSorted(repositoryInstances);
         returnArray = new NdDevInnovatorInstanceFileResource[innovatorInstances.
            length +
            repositoryInstances.length];
      }
      else {
         // Return the project connections only.
         returnArray = new NdDevInnovatorInstanceFileResource[innovatorInstances.length];
      }

      // Copy results to the return array.
      sortedArray.copyInto(returnArray);

      // Return connections from project.
      return (returnArray);
   }

   /***************************************************************************
    Delete an Application connection resource.

    @param resource The resource to delete.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if connection was deleted; <code>false</code> otherwise.
    ***************************************************************************/
   @Override
   public boolean deleteConnection(NdDevInnovatorInstanceFileResource resource,
                                   Frame parentFrame) {
      // Initialize.
      boolean deleteConnection = false;
      // This flag starts true and is cleared by either an IDE veto or a cancelled dialog. Nothing
      // is removed unless it is still true.
      boolean isConcurrentModificationAllowed = true;

      // Check if IDE integrated...
      if (getBuilderContext().getBuilderArgs().isIdeIntegrated()) {
         // Get the IDE integration callback.
         NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionRegistryCallback =
            getBuilderContext().getBuilderArgs().getIdeIntegration().
            getWorkspaceConnectionRegistryCallback();

         // With no callback registered, an IDE-integrated deletion goes ahead without any
         // confirmation dialog.
         if (workspaceConnectionRegistryCallback != null) {
            try {
               workspaceConnectionRegistryCallback.
                  notifyPrepareToRemoveConnection(new
                  NdWorkspaceConnectionEvent(
                  this, resource.getDisplayName()));
            }
            catch (NdWorkspaceConnectionChangeVetoException ex) {
               // A veto from the IDE cancels the deletion, and the method returns false.
               isConcurrentModificationAllowed = false;
            }
         }
      }
      else {
         // Confirm deletion.
         if (getBuilderContext().getDialogs().showOkCancelDialog(parentFrame,
            NdStrings.getString("ConfirmDelete"),
            2) !=
             0) {
            // An OK returns 0, and any other result is treated as a cancel.
            isConcurrentModificationAllowed = false;
         }
      }

      if (isConcurrentModificationAllowed) {
         // Save connection name for later.
         String connectionName = resource.getDisplayName();

         // Delete connection resource from tree.
         deleteConnection = getBuilderContext().getTreeModel().removeResource(
            resource);

         // Cached credentials are keyed by the display name read before removal. They are cleared
         // only when the tree actually removed the resource.
         if (deleteConnection) {
            // Clear active credentials, if necessary.
            NdBaseCredentialsProviderUtil.clearCachedCredentials(connectionName);
         }

         // The IDE is told of the removal only after the tree removal succeeded, matching the
         // prepare notification sent earlier.
         if (deleteConnection && getBuilderContext().getBuilderArgs().
             isIdeIntegrated()) {
            // Get the IDE integration callback.
            NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionRegistryCallback =
               getBuilderContext().getBuilderArgs().getIdeIntegration().
               getWorkspaceConnectionRegistryCallback();

            if (workspaceConnectionRegistryCallback != null) {
               workspaceConnectionRegistryCallback.notifyConnectionRemoved(new
                  NdWorkspaceConnectionEvent(
                  this, resource.getDisplayName()));
            }
         }
      }
      // This is false when the user cancelled, the IDE vetoed, or the tree did not remove the
      // resource.
      return (deleteConnection);
   }

   /***************************************************************************
    Finds the connection with the specified name.

    @param name The name of the connection to find.
    @return The connection; <code>null</code> if connection not found.
    @throws NdRomException
    ***************************************************************************/
   private NdDevInnovatorInstanceFileResource findConnection(String name) throws
      NdRomException {
      // Get the connections.
      NdDevInnovatorInstanceFileResource [] connections = loadConnections();

      // The resource.
      NdDevInnovatorInstanceFileResource resource = null;

      // Search for the connection.
      for (int i = 0; i < connections.length; i++) {
         // Matching uses the exact, case-sensitive display name, and the first match wins.
         if (connections[i].getDisplayName().equals(name)) {
            resource = connections[i];
            break;
         }
      }

      // A miss on the cached list triggers one reload with the caches cleared, which picks up
      // connection files added since the cache was filled. A second miss returns null.
      if (resource == null) {
         // Load the connections and clear cached resources.
         connections = loadConnections(true);

         // Search for the connection.
         for (int i = 0; i < connections.length; i++) {
            if (connections[i].getDisplayName().equals(name)) {
               resource = connections[i];
               break;
            }
         }
      }

      return (resource);
   }

   /***************************************************************************
    Delete the Application connection resource with the specified name.

    @param name The name of the resource to delete.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if the connection has been deleted;
    <code>false</code> otherwise.
    @exception NdRomException If an error occurred while attempting to
    find the connection.
    @exception IllegalArgumentException If a connection with the specified
    name does not exist.
    ***************************************************************************/
   @Override
   public boolean deleteConnection(String name, Frame parentFrame) throws
      NdRomException {
      NdDevInnovatorInstanceFileResource connection = null;

      // Find the connection.
      connection = findConnection(name);

      // An unknown name raises IllegalArgumentException. A false result is reserved for a cancel,
      // a veto or a failed removal.
      if (connection == null) {
         throw new IllegalArgumentException(NdStrings.getFormattedString(
            "FailedToDeleteConnectionNoSuchConnection",
            name));
      }

      return (deleteConnection(connection, parentFrame));
   }

   /***************************************************************************
    Opens the connection properties dialog for the connection with the specified name.

    @param name The name of the resource to edit.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if the connection has been successfully modified;
    <code>false</code> otherwise.
    @exception NdRomException If an error occurred while attempting to
    find the connection.
    @exception IllegalArgumentException If a connection with the specified
    name does not exist.
    ***************************************************************************/
   @Override
   public boolean editConnection(String name, Frame parentFrame) throws
      NdRomException {
      NdDevInnovatorInstanceFileResource connection = null;

      // Find the connection.
      connection = findConnection(name);

      // An unknown name raises IllegalArgumentException. A false result is reserved for a
      // cancelled or vetoed edit.
      if (connection == null) {
         throw new IllegalArgumentException(NdStrings.getFormattedString(
            "FailedToModifyConnectionNoSuchConnection",
            name));
      }

      return (editConnection(connection, parentFrame));
   }

   /***************************************************************************
    Checks the existence of a versioning connection in an existing workspace.

    @param absoluteFolderName An absolute path to the workspace.
    @return <code>true</code> if a versioning connection is defined; <code>false</code> otherwise.
    ***************************************************************************/
   private boolean hasVersioningConnection(String absoluteFolderName) {
      boolean hasVersioningConnection = false;
      NdRepositoryConfig repositoryConfig = loadRepositoryConfig(
         absoluteFolderName);

      // A configuration that cannot be loaded yields false.
      if (repositoryConfig != null) {
         NdRepositoryVersionManagerConfig versionManagerConfig =
            repositoryConfig.getRepositoryVersionManagerConfig();

         // With a version manager configured, this is true only when a versioning repository
         // connection is set. Without one, the workspace counts as valid.
         if (versionManagerConfig != null) {
            // Store the value returned for the versioning connection.
            hasVersioningConnection =
               versionManagerConfig.getVersioningRepositoryConnection() !=
               null;
         }
         else {
            // Workspaces without a version manager configuration are
            // treated as valid.
            hasVersioningConnection = true;
         }
      }
      return (hasVersioningConnection);
   }

   /***************************************************************************
    Loads the repository configuration for an existing workspace.

    @param absoluteFolderName An absolute path to the workspace.
    @return Returns an NdRepositoryConfig object describing the workspace;
    <code>null</code> if it cannot be loaded.
    ***************************************************************************/
   private NdRepositoryConfig loadRepositoryConfig(String absoluteFolderName) {
      NdRepositoryConfig repositoryConfig = null;
      NdFileRepositoryConnection fileConnection =
         new NdFileRepositoryConnection();

      fileConnection.setRepositoryFolder(absoluteFolderName);
      // Any exception while opening the storage repository is reduced to null, so callers treat it
      // the same as a folder with no configuration.
      try {
         // Open the storage repository to load the configuration.
         repositoryConfig = NdRepositoryFactory.newStorageRepository(
            fileConnection).getRepositoryConfig();
      }
      catch (Exception e) {
         // No configuration could be loaded.
         repositoryConfig = null;
      }

      return (repositoryConfig);
   }

   /***************************************************************************
    Edit an Application connection resource.

    @param resource The resource to edit.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if connection has been successfully modified; <code>false</code> otherwise.
    ***************************************************************************/
   @Override
   public boolean editConnection(NdDevInnovatorInstanceFileResource
                                           resource,
                                           Frame parentFrame) {
      // This flag is both the loop guard and the result. It becomes false when the dialog is
      // cancelled or the IDE vetoes, which ends the loop and makes the method return false.
      boolean created = true;

      try {
         boolean reprompt = false;

         // Repeat while the entered workspace is invalid.
         do {
            // Each pass resets reprompt. A failed check sets it, and continue jumps to the while
            // test, which reopens the dialog for the same resource.
            reprompt = false;

            // Get the location.
            NdLocation serverLoc =
               resource.getStorageContainerAbsoluteLocation();

            // Connection editor dialog.
            NdDevInstanceEditorDialog dlgInstanceEdit = null;

            if (created) {
               // The workspace connection checked below is built from this instance after the
               // dialog has closed.
               NdPromInstance instance = resource.getInstance();

               // Workspace connection.
               dlgInstanceEdit = new NdDevInstanceEditorDialog(
                  getBuilderContext(), resource, serverLoc.toString(),
                  parentFrame,
                  NdStrings.getString("EditRepositoryConnectionParameters"),
                  NdStrings.getString("EditRepositoryConnectionDialogTitle"),
                  "ConnectionEditorDialog");

               // Open the dialog.
               created = dlgInstanceEdit.showDialog();

               if (created) {
                  // Validate the workspace (the location should be an existing directory
                  // and should contain the versioning connection).
                  String absoluteFolderName = "";
                  NdWorkspaceConnection instanceconn =
                     NdRomFactory.newWorkspaceConnection(instance);

                  // Only file-based workspaces are checked on disk. Other connection types go
                  // straight to the IDE notification.
                  if (instanceconn instanceof NdFileRepositoryConnection) {
                     try {
                        absoluteFolderName =
                           ( (NdFileRepositoryConnection) instanceconn).
                           getRepositoryFolder();

                        // Does the file exist and is a directory?
                        File repositoryFolder = new File(absoluteFolderName);

                        if (!repositoryFolder.exists() ||
                            !repositoryFolder.isDirectory()) {
                           getBuilderContext().getDialogs().showErrorDialog(
                              dlgInstanceEdit,
                              NdStrings.getString("NoFolderExistsAtLocation"));
                           reprompt = true;
                           continue;
                        }

                        // This also fails when the folder's configuration cannot be loaded, not
                        // only when the versioning connection is absent.
                        if (!hasVersioningConnection(absoluteFolderName)) {
                           getBuilderContext().getDialogs().showErrorDialog(
                              dlgInstanceEdit,
                              NdStrings.getString("InvalidWorkspaceFolder"));
                           reprompt = true;
                           continue;
                        }
                     }
                     catch (Exception e) {
                        // Any exception while checking the folder is shown with its message and
                        // reopens the dialog, the same as a failed check.
                        getBuilderContext().getDialogs().showErrorDialog(
                           dlgInstanceEdit,
                           NdStrings.getString("RepositoryPathIncorrect") +
                           "\n" +
                           e.getMessage());
                        reprompt = true;
                        continue;
                     }
                  }

                  // Check if IDE integrated...
                  if (getBuilderContext().getBuilderArgs().isIdeIntegrated()) {
                     // Get the IDE integration callback.
                     NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionRegistryCallback =
                        getBuilderContext().getBuilderArgs().
                        getIdeIntegration().
                        getWorkspaceConnectionRegistryCallback();

                     if (workspaceConnectionRegistryCallback != null) {
                        try {
                           workspaceConnectionRegistryCallback.
                              notifyPrepareToModifyConnection(new
                                 NdWorkspaceConnectionEvent(this, resource.getDisplayName()));
                        }
                        catch (NdWorkspaceConnectionChangeVetoException ex) {
                           // A veto skips the credential handling, the save and the modified
                           // notification, and ends the loop with false.
                           created = false;
                        }
                     }
                  }

                  if (created) {

                     // Update any credentials.
                     NdBaseCredentialsProviderUtil.setCachedCredentials(instanceconn);

                     // Handle the non-persistence of credentials and workspace
                     // credentials.
                     try {
                        // The credentials are cached first. They are then cleared from the
                        // instance, when it is not set to persist them, and both steps run before
                        // the save below.
                        boolean modCredentials =
                           !NdDevRepositoryManager.persistsCredentials(instance);

                        if (modCredentials) {
                           NdDevRepositoryManager.clearCredentials(instance);
                        }

                        boolean modWorkspaceCredentials;

                        modWorkspaceCredentials =
                           !NdDevRepositoryManager.persistsWorkspaceCredentials(
                              instance);

                        if (modWorkspaceCredentials) {
                           NdDevRepositoryManager.clearWorkspaceCredentials(
                              instance);
                        }
                     }
                     catch (NdTemplateException ex) {
                        // A failure here is shown to the user but does not stop the save or the
                        // notification.
                        getBuilderContext().getQueryManager().showException(ex);
                     }

                     // Save the connection.
                     resource.getPromItem().save();

                     // The IDE is notified only after the save has completed.
                     if (getBuilderContext().getBuilderArgs().
                         isIdeIntegrated()) {
                        // Get the IDE integration callback.
                        NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionRegistryCallback =
                           getBuilderContext().getBuilderArgs().
                           getIdeIntegration().
                           getWorkspaceConnectionRegistryCallback();

                        if (workspaceConnectionRegistryCallback != null) {
                           workspaceConnectionRegistryCallback.
                              notifyConnectionModified(new
                                 NdWorkspaceConnectionEvent(
                                 this, resource.getDisplayName()));
                        }
                     }
                  }
               }
            }
         }
         while (created && reprompt);
      }
      catch (NdWebApplicationContainerException exception) {
         // The method still returns the current value of created. This can be true if the
         // exception came after the dialog was accepted.
         getBuilderContext().getQueryManager().showException(
            exception);
      }
      catch (NdWebApplicationSessionException exception) {
         getBuilderContext().getQueryManager().showException(
            exception);
      }
      catch (NdRomException exception) {
         getBuilderContext().getQueryManager().showException(exception);
         created = false;
      }

      return (created);
   }

   /** The connection template that new connections are generated from. */
   private static final String DEFAULT_CONNECTION_TEMPLATE = "File Repository (no versioning)";

   /** The configuration that new connection templates are copied from. */
   private static final String DEFAULT_CONFIGURATION = "File Configuration Nonversioned";

   /***************************************************************************
    Creates an Application connection with the specified name from the default
    connection template, and opens the connection properties dialog for it.
    The connection is removed again when the dialog is cancelled.

    @param name The name of the new connection.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if the connection has been created; <code>false</code> otherwise.
    @exception NdRomException If the project's connection folders cannot be read.
    ***************************************************************************/
   @Override
   public boolean createConnection(String name, Frame parentFrame) throws
      NdRomException {
      NdDevProjectResource projectResource =
         getBuilderContext().getProjectManager().getProjectResource();
      NdDevResource templateResource = projectResource.getResourceById(
         CONNECTION_TEMPLATES_LABEL).lookupResourceByName(
         DEFAULT_CONNECTION_TEMPLATE, NdDevTemplateResource.class);
      NdPromInstance instance;
      try {
         instance = (NdPromInstance) ((NdPromTemplate) templateResource.
            getWrappedObject()).generateInstantiation(true, true);
      }
      catch (Exception e) {
         getBuilderContext().getQueryManager().showException(e);
         return (false);
      }
      instance.setName(name);
      NdDevInnovatorInstanceFileResource resource =
         new NdDevInnovatorInstanceFileResource(getBuilderContext().
         getResources(), instance);
      resource.setName(name);
      return (addAndEdit(projectResource.getResourceById(CONNECTIONS_LABEL),
                         resource, false, parentFrame));
   }

   /***************************************************************************
    Creates a connection template (a repository configuration) with the
    specified name as a copy of the default configuration, and opens its
    properties dialog. The template is removed again when the dialog is
    cancelled.

    @param name The name of the new connection template.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if the template has been created; <code>false</code> otherwise.
    @exception NdRomException If the project's configuration folder cannot be read.
    ***************************************************************************/
   @Override
   public boolean createConnectionTemplate(String name, Frame parentFrame) throws
      NdRomException {
      NdDevResource configurationsResource = getBuilderContext().
         getProjectManager().getProjectResource().getResourceById(
         "Configurations");
      NdDevInnovatorInstanceFileResource resource =
         (NdDevInnovatorInstanceFileResource) configurationsResource.
         lookupResourceByName(DEFAULT_CONFIGURATION,
                              NdDevInnovatorInstanceFileResource.class).clone();
      resource.getInstance().setName(name);
      resource.setName(name);
      return (addAndEdit(configurationsResource, resource, true, parentFrame));
   }

   /***************************************************************************
    Adds a new connection or connection template to its folder and edits it;
    a cancelled edit takes it out again.
    ***************************************************************************/
   private boolean addAndEdit(NdDevResource folder,
                              NdDevInnovatorInstanceFileResource resource,
                              boolean template, Frame parentFrame) {
      folder.addResource(resource);
      getBuilderContext().getResourceEvents().fireFlagEvent(this, resource, false);
      boolean created = template ? editConnectionTemplate(resource, parentFrame) :
         editConnection(resource, parentFrame);
      if (!created) {
         folder.removeResource(resource);
         resource.dispose();
         getBuilderContext().getResourceEvents().fireResourceEvent(this, resource);
      }
      return (created);
   }

   /***************************************************************************
    Opens the properties dialog of a connection template and saves the
    template when the dialog is accepted.

    @param resource The connection template to edit.
    @param parentFrame The dialog parent frame.
    @return <code>true</code> if the template has been modified; <code>false</code> otherwise.
    ***************************************************************************/
   @Override
   public boolean editConnectionTemplate(NdDevInnovatorInstanceFileResource
                                         resource, Frame parentFrame) {
      boolean edited = false;
      try {
         edited = new NdDevInstanceEditorDialog(getBuilderContext(), resource,
            resource.getStorageContainerAbsoluteLocation().toString(),
            parentFrame,
            NdStrings.getString("EditRepositoryConfigurationParameters"),
            NdStrings.getString("EditRepositoryConfigurationDialogTitle")).
            showDialog();
         if (edited) {
            getBuilderContext().getResources().saveResource(resource);
         }
      }
      catch (NdWebApplicationContainerException exception) {
         getBuilderContext().getQueryManager().showException(exception);
      }
      catch (NdWebApplicationSessionException exception) {
         getBuilderContext().getQueryManager().showException(exception);
      }
      catch (NdRomException exception) {
         getBuilderContext().getQueryManager().showException(exception);
         edited = false;
      }
      return (edited);
   }
}
