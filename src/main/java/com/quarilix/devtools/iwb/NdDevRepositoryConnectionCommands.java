/*
 * Supplies the workbench's repository and advisor-project commands, each one a lazily created
 * inner command object that is registered with the command framework the first time its getter is
 * called. Every command reports its own enabled state through updateState and does its work in
 * executeCommand, mostly by opening a wizard, dialog or file picker and then connecting,
 * disconnecting, refreshing or closing through the builder context. The advisor-project commands
 * share a base that builds an in-memory project repository and unpacks nested repository errors
 * for display. Most connection-changing paths end in resetRepositoryState, which clears the
 * resource manager's cache and active project, redraws the frame and can close the repository
 * workspace.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.BuilderCommand;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevAdvisorProjectCommands;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSystemRepositoryBuilderContext;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Holds one cached instance per command, so each command object is built and registered at most
 * once for the lifetime of this instance.
 */
public class NdDevRepositoryConnectionCommands extends NdDevCommands {

    private NewRepositoryConnectionCommand newRepositoryConnectionCommand;
    private NewWorkspaceCommand newWorkspaceCommand;
    private ConnectToRepositoryCommand connectToRepositoryCommand;
    private OpenAdvisorProjectCommand openAdvisorProjectCommand;
    private NewAdvisorProjectCommand newAdvisorProjectCommand;
    private CreateRepositoryCommand createRepositoryCommand;
    private DisconnectFromRepositoryCommand disconnectFromRepositoryCommand;
    private CloseProjectCommand closeProjectCommand;
    private RefreshRepositoryCommand refreshRepositoryCommand;

    public NdDevRepositoryConnectionCommands(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Creates and registers the command on the first call and returns the same object afterwards;
     * the other getters below follow the same pattern.
     */
    public BuilderCommand getNewRepositoryConnectionCommand() {
        if (newRepositoryConnectionCommand == null) {
            newRepositoryConnectionCommand = new NewRepositoryConnectionCommand();
            registerCommand(newRepositoryConnectionCommand);
        }
        return newRepositoryConnectionCommand;
    }

    public class NewRepositoryConnectionCommand extends BuilderCommand {

        NewRepositoryConnectionCommand() {
            super("NewRepositoryConnection");
            setLabel(NdStrings.getString("NewRepositoryConnection"));
        }
        @Override
        public void updateState() {
            // Re-applies the current enabled flag, so this command never changes its own enabled
            // state here.
            setEnabled(isEnabled());
        }

        @Override
        public void executeCommand() {
            NdDevNewRepositoryConnectionWizard wizard = new NdDevNewRepositoryConnectionWizard(getBuilderContext());
            if (wizard.showModal(getBuilderFrame(), NdStrings.getString("RepositoryConnectionWizardTitle"))) {
            }
        }
    }

    public BuilderCommand getNewWorkspaceCommand() {
        if (newWorkspaceCommand == null) {
            newWorkspaceCommand = new NewWorkspaceCommand();
            registerCommand(newWorkspaceCommand);
        }
        return newWorkspaceCommand;
    }

    public class NewWorkspaceCommand extends BuilderCommand {

        NewWorkspaceCommand() {
            super("NewWorkspaceCommand");
            setLabel(NdStrings.getString("NewWorkspaceCommand"));
        }
        @Override
        public void updateState() {
            setEnabled(isEnabled());
        }

        @Override
        public void executeCommand() {
            NdDevNewWorkspaceWizard wizard = new NdDevNewWorkspaceWizard(getBuilderContext());
            if (wizard.showModal(getBuilderFrame(), NdStrings.getString("NewWorkspaceWizardTitle"))) {
            }
        }
    }

    public BuilderCommand getConnectToRepositoryCommand() {
        if (connectToRepositoryCommand == null) {
            connectToRepositoryCommand = new ConnectToRepositoryCommand();
            registerCommand(connectToRepositoryCommand);
        }
        return connectToRepositoryCommand;
    }

    public class ConnectToRepositoryCommand extends BuilderCommand {

        ConnectToRepositoryCommand() {
            super("ConnectToRepository");
            setLabel(NdStrings.getString("ConnectToRepository"));
        }
        @Override
        public void updateState() {
            // Disabled whenever the builder runs against the system repository context, and
            // enabled otherwise.
            setEnabled(!(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext));
        }

        @Override
        public void executeCommand() {
            NdDevRepositoryConnectionDialog dialog = new NdDevRepositoryConnectionDialog(getBuilderContext(),
                    NdStrings.getString("RepositoryConnectionDialogHelpLabel"),
                    NdStrings.getString("ConnectionCreationDialogLabel"),
                    NdStrings.getString("ConnectionCreationDialogHelpLabel"),
                    NdStrings.getString("ConnectionCreationDialogNameLabel"),
                    NdStrings.getString("NewConnectionInstanceName"));
            dialog.setTitle(NdStrings.getString("RepositoryConnectionWizardTitle"));
            // Nothing happens unless the dialog is confirmed; a cancelled dialog leaves the
            // repository state untouched.
            if (dialog.showDialog()) {
                // Errors queued from earlier operations are flushed first, so errors reported
                // below belong to this connection attempt.
                getErrorManagerBase().flush();
                try {
                    // The chosen connection resource is registered with the install manager before
                    // its workspace is opened.
                    getBuilderContext().getInstallManager().registerResource(dialog.getSelectedResource());
                    dialog.openSelectedWorkspace();
                    return;
                } catch (NdTemplateException e) {
                    showException(e);
                } catch (NdWrappedException e) {
                    // Unwraps the failure two levels deep: wrapped exception, then repository
                    // factory exception, then the reflective invocation failure. For a connection
                    // class whose constructor threw, the dialog shows only that constructor's own
                    // message, while the full chain still goes to the error manager.
                    Throwable wrappedException = e.getSourceThrowable();
                    if (wrappedException instanceof NdRepositoryFactoryException) {
                        wrappedException = ((NdRepositoryFactoryException)wrappedException).getSourceThrowable();
                        if (wrappedException instanceof InvocationTargetException) {
                            String errorMsg = ((InvocationTargetException)wrappedException).
                                    getTargetException().getMessage();
                            getDialogFactory().showErrorDialog(getBuilderFrame(), errorMsg);
                            getErrorManager().reportException(e);
                        } else {
                            showException(e);
                        }
                    } else {
                        showException(e);
                    }
                } finally {
                    // The finally block runs on every path, including the successful return above,
                    // so the active project is cleared and the workspace is closed after each
                    // confirmed attempt.
                    resetRepositoryState(true);
                }
            }
        }
    }

    public BuilderCommand getOpenAdvisorProjectCommand() {
        if (openAdvisorProjectCommand == null) {
            openAdvisorProjectCommand = new OpenAdvisorProjectCommand();
            registerCommand(openAdvisorProjectCommand);
        }

        return openAdvisorProjectCommand;
    }

    /**
     * Shared base for opening and creating advisor projects; it supplies the enabled rule, the
     * in-memory project repository setup and the error display that both subclasses use.
     */
    protected abstract class AdvisorProjectCommand extends BuilderCommand {
        protected AdvisorProjectCommand() {
            super("AdvisorProject");
        }

        @Override
        public void updateState() {
            setEnabled(!(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext));
        }

        /**
         * @return repository manager for project repository connection.
         */
        protected NdDevRepositoryManagerBase createProjectRepositoryManager() throws NdRomException,
                NdRepositoryException {
            NdDevRepositoryManagerBase repositoryManager;
            // Pending errors are flushed so that failures from building the project repository are
            // not mixed with older ones.
            getErrorManagerBase().flush();
            NdMemoryRepositoryConnection connection = new NdMemoryRepositoryConnection();
            connection.setRepositoryName(NdStrings.getString("AdvisorProjectsRepository"));
            // The connection is marked as the advisor project repository and is named from a
            // localized string, not from user input.
            connection.setAdvisorProjectRepository(true);
            Hashtable st = new Hashtable();
            try {
                // The repository is created from a new configuration that uses the builder
                // context's class loader, before any connection manager exists for it.
                NdRomFactory.createRepository(NdRomFactory.newRepositoryConfiguration(st,
                        getBuilderContext().useClassLoader(null)),
                        connection);
                NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(connection);
                // The connection manager must be connected before it is handed to the builder's
                // repository manager, which then becomes the returned manager.
                connectionManager.connect();
                repositoryManager = getBuilderContext().getRepositories();
                repositoryManager.connect(connectionManager);
            } finally {
                // Runs on success and on failure, so the active project is cleared and the
                // workspace is closed either way; exceptions still propagate to the caller, which
                // passes them to handleRepositoryError.
                resetRepositoryState(true);
            }

            return repositoryManager;
        }

        /**
         * Shows the error of a failed project repository operation.
         * @param e exception.
         */
        protected void handleRepositoryError(Exception e) {
            // Works like the connection command's handler, except that the first unwrapping step
            // goes through the support helper, so it accepts any exception type, not only wrapped
            // ones.
            Throwable wrappedException = NdWrappedExceptionSupport.getNextSourceThrowable(e);
            if (wrappedException instanceof NdRepositoryFactoryException) {
                wrappedException = ((NdRepositoryFactoryException)wrappedException).getSourceThrowable();
                if (wrappedException instanceof InvocationTargetException) {
                    String errorMsg = ((InvocationTargetException)wrappedException).getTargetException().getMessage();
                    getDialogFactory().showErrorDialog(getBuilderFrame(), errorMsg);
                    getErrorManager().reportException(e);
                } else {
                    showException(e);
                }
            } else {
                showException(e);
            }
        }
    }

    public class OpenAdvisorProjectCommand extends AdvisorProjectCommand {
        OpenAdvisorProjectCommand() {
            setLabel(NdStrings.getString("OpenAdvisorProject"));
        }

        @Override
        public void executeCommand() {
            // Stops when the project manager reports that the current project is not ready to be
            // replaced.
            if (!getProjectManager2().isProjectReady()) {
                return;
            }
            String defDir;
            NdAdvisorProjectFilePicker fileChooser = new NdAdvisorProjectFilePicker(getBuilderContext(),
                    NdSystemProperties.getAdvisorHome(), NdStrings.getString("SelectAdvisorProjectFile"),
                    getBuilderContext().getBrandingProperties());
            defDir = fileChooser.getDefaultDirectory(getBuilderContext().getProperties());
            fileChooser.setCurrentDirectory(new File(defDir));
            if (fileChooser.showOpenDialog(getBuilderContext().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
                String fileName = fileChooser.getSelectedFile().getAbsolutePath();
                fileChooser.setDefaultDirectory(fileName, getBuilderContext().getProperties());
                executeCommand(fileName);
            }
        }

        /**
         * Can be called directly with a path, which skips both the readiness check and the file
         * picker; the project is imported into the root folder of a freshly built in-memory
         * repository.
         */
        public void executeCommand(String fileName) {
            try {
                NdDevRepositoryManagerBase repositoryManager = createProjectRepositoryManager();
                // The import is delegated to the repository file commands through the command
                // manager; the cast relies on that manager returning its import-project command
                // type.
                NdDevRepositoryFileCommands.ImportAdvisorProjectCommand command =
                        (NdDevRepositoryFileCommands.ImportAdvisorProjectCommand)getBuilderContext().
                                getCommandManager().getRepositoryFileCommands().getImportAdvisorProjectCommand();
                command.importProject(fileName, repositoryManager.getRootFolder(), true);
            } catch (NdRomException e) {
                handleRepositoryError(e);
            } catch (NdRepositoryException e) {
                // Both checked repository failures are routed to the same handler, so the user
                // sees the same error dialog for either.
                handleRepositoryError(e);
            }
        }
    }

    public BuilderCommand getNewAdvisorProjectCommand() {
        if (newAdvisorProjectCommand == null) {
            newAdvisorProjectCommand = new NewAdvisorProjectCommand();
            registerCommand(newAdvisorProjectCommand);
        }
        return newAdvisorProjectCommand;
    }

    public class NewAdvisorProjectCommand extends AdvisorProjectCommand {

        NewAdvisorProjectCommand() {
            setLabel(NdStrings.getString("NewAdvisorProject"));
        }

        @Override
        public void executeCommand() {
            if (!getProjectManager2().isProjectReady()) {
                return;
            }
            try {
                NdDevRepositoryManagerBase repositoryManager = createProjectRepositoryManager();
                NdDevAdvisorProjectCommands.NewProjectCommand projectCommand =
                        (NdDevAdvisorProjectCommands.NewProjectCommand)getBuilderContext().getCommandManager().
                                getAdvisorProjectCommands().getNewProjectCommand();
                // A false result from the new-project command disconnects again, so a cancelled or
                // failed creation does not leave the empty in-memory project repository connected.
                if (!projectCommand.executeCommand(repositoryManager.getRootFolder())) {
                    getDisconnectFromRepositoryCommand().executeCommand();
                }
            } catch (NdRomException e) {
                handleRepositoryError(e);
            } catch (NdRepositoryException e) {
                handleRepositoryError(e);
            }
        }
    }

    public BuilderCommand getCreateRepositoryCommand() {
        if (createRepositoryCommand == null) {
            createRepositoryCommand = new CreateRepositoryCommand();
            registerCommand(createRepositoryCommand);
        }

        return createRepositoryCommand;
    }

    public class CreateRepositoryCommand extends BuilderCommand {

        CreateRepositoryCommand() {
            super("CreateRepository");
            setLabel(NdStrings.getString("NewRepository"));
        }
        /**
         * Left empty, so this command's enabled state is never changed here.
         */
        @Override
        public void updateState() {
        }

        @Override
        public void executeCommand() {
            if (!getProjectManager2().isProjectReady()) {
                return;
            }
            NdDevRepositoryCreationDialog repositoryCreationDialog =
                    new NdDevRepositoryCreationDialog(getBuilderContext());
            // Every later step runs only after the creation dialog is confirmed; a cancelled
            // dialog changes nothing.
            if (repositoryCreationDialog.showDialog()) {
                try {
                    getErrorManagerBase().flush();
                    // The storage container is stored before the connection manager is fetched,
                    // and both steps happen only after the dialog was confirmed.
                    repositoryCreationDialog.deleteStorageContainer();
                    // A null connection manager ends the command with no connection made and no
                    // message shown.
                    NdRomConnectionManager connectionManager = repositoryCreationDialog.getConnectionManager();
                    if (connectionManager != null) {
                        // Only a non-headless builder connects to the new repository, registers
                        // its instance resource and resets the repository state; a headless run
                        // just reports success with the instance name.
                        if (!getBuilderContext().getBuilderArgs().isHeadless()) {
                            getBuilderContext().getRepositories().connect(connectionManager);
                            // Register the connection instance.
                            getBuilderContext().getInstallManager().
                                        registerResource(repositoryCreationDialog.getInstanceResource());
                            // Reset current repository state.
                            resetRepositoryState(true);
                        } else {
                            NdDialogFactory.showMessageDialog(getBuilderContext().getMainFrame(),
                                    NdStrings.getFormattedString("NewRepositorySuccessMsg",
                                            repositoryCreationDialog.getInstanceResource().getName()),
                                    NdStrings.getString("NewRepositorySuccessTitle"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                } catch (NdRomException e) {
                    // executeCommand cannot throw checked exceptions, so repository errors escape
                    // as an unchecked wrapper instead of being shown in a dialog.
                    throw new NdWrappedRuntimeException(e);
                }
            }
        }
    }

    public BuilderCommand getDisconnectFromRepositoryCommand() {
        if (disconnectFromRepositoryCommand == null) {
            disconnectFromRepositoryCommand = new DisconnectFromRepositoryCommand();
            registerCommand(disconnectFromRepositoryCommand);
        }

        return disconnectFromRepositoryCommand;
    }

    public class DisconnectFromRepositoryCommand extends BuilderCommand {

        DisconnectFromRepositoryCommand() {
            super("DisconnectFromRepository");
            setLabel(NdStrings.getString("DisconnectFromRepository"));
        }

        @Override
        public void updateState() {
            // Enabled only while a repository is connected and the builder is not in the system
            // repository context.
            setEnabled(getBuilderContext().getRepositories().isConnected() &&
                    !(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext));
        }

        @Override
        public void executeCommand() {
            // Readiness is asked of the builder context's project manager here, not of the manager
            // the other commands use.
            if (!getBuilderContext().getProjectManager().isProjectReady()) {
                return;
            }
            getBuilderContext().getRepositories().disconnect();
            // Passing false keeps the repository workspace open after the disconnect, whereas the
            // connect paths close it.
            resetRepositoryState(false);
        }
    }

    public BuilderCommand getCloseProjectCommand() {
        if (closeProjectCommand == null) {
            closeProjectCommand = new CloseProjectCommand();
            registerCommand(closeProjectCommand);
        }
        return closeProjectCommand;
    }

    public class CloseProjectCommand extends BuilderCommand implements DevToolsAdvisorBuilder.ValidatingCommand {

        CloseProjectCommand() {
            super("CloseProject");
            setLabel(NdStrings.getString("CloseProject"));
        }
        @Override
        public void updateState() {
            // Enabled only when a repository is available and the builder is not in the system
            // repository context.
            setEnabled(isRepositoryAvailable() && !(getBuilderContext() instanceof NdDevSystemRepositoryBuilderContext));
        }

        @Override
        public void executeCommand() {
            if (!getProjectManager2().isProjectReady()) {
                return;
            }
            // The licence check chooses between two ways of closing: without the licence only the
            // workspace is closed and the repository stays connected; with it, the repository is
            // disconnected and every open item in the workspace is closed.
            if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                getErrorManagerBase().flush();
                // Close current workspace.
                getBuilderFrame().getWorkbench().getRepositoryWorkspace().closeWorkspace();
            } else {
                // Disconnect from current repository.
                getRepositoryManager().disconnect();
                // In the licensed branch, errors are flushed after the disconnect, so any errors
                // the disconnect raised are cleared before the workspace is closed.
                getErrorManagerBase().flush();
                getBuilderFrame().getWorkbench().getRepositoryWorkspace().closeAll();
            }
        }
    }

    public BuilderCommand getRefreshRepositoryCommand() {
        if (refreshRepositoryCommand == null) {
            refreshRepositoryCommand = new RefreshRepositoryCommand();
            registerCommand(refreshRepositoryCommand);
        }
        return refreshRepositoryCommand;
    }

    public class RefreshRepositoryCommand extends BuilderCommand implements DevToolsAdvisorBuilder.ValidatingCommand {

        RefreshRepositoryCommand() {
            super("RefreshRepository");
            setLabel(NdStrings.getString("RefreshRepository"));
            setImage(NdDevImage.getImage("Refresh"));
            // Binds the R key as the command's shortcut; the icon comes from the shared image
            // registry.
            setShortcut(KeyEvent.VK_R);
        }

        @Override
        public void updateState() {
            // Enabled exactly while the repository manager reports a connection.
            setEnabled(getRepositoryManager().isConnected());
        }

        @Override
        public void executeCommand() {
            // The session and unsaved-change checks apply only while a project resource is open;
            // with no project the refresh runs at once.
            if (getProjectResource() != null) {
                if (!getSessionManager2().isSessionReady()) {
                    return;
                }
                if (getProjectManager2().hasUnsavedChanges()) {
                    // Ask user to save unsaved changes before refresh.
                    String warnMsg = NdStrings.getString("WantToSaveChangesBeforeRefresh");
                    // Cancel and closing the dialog abort the refresh. Yes has the same value as
                    // OK_OPTION in JOptionPane, so it saves the project and then falls through to
                    // the refresh, while No refreshes without saving.
                    int ret = getDialogFactory().showYesNoCancelDialog(getBuilderFrame(), warnMsg);
                    switch (ret) {
                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        return;
                    case JOptionPane.OK_OPTION:
                        getProjectManager2().saveProject();
                    default:
                        break;
                    }
                }
            }
            // Runs after any save above, so a saved project's changes reach the repository before
            // it is reloaded.
            getRepositoryManager().refresh();
        }
    }

    /**
     * Cached resources are flushed before the active project is cleared, and the frame is redrawn
     * before the optional workspace close, so the frame no longer shows a project once the
     * repository changes. The connect and create paths pass true, and the disconnect path passes
     * false.
     */
    private void resetRepositoryState(boolean closeWorkspace) {
        getResourceManager2().flush();
        getResourceManager2().setActiveProject(null);
        getBuilderFrame().refreshFrame();
        if (closeWorkspace) {
            getBuilderFrame().getWorkbench().getRepositoryWorkspace().closeWorkspace();
        }
    }
}
