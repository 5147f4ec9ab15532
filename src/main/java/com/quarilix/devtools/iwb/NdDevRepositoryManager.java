/*
 * Manages one active repository connection for the builder. It collects default credentials, opens
 * the workspace connection, and can run a configuration update and a system folder and plugin
 * synchronization, with the user's choice taken from a dialog or a numeric option. It then
 * activates the connection by building a root resource and a locator from the connection context.
 * The fields connectionManager, rootResource and repositoryConnectionGuid are set together by
 * activateConnection, attachConnection or restoreState, and cleared together by closeConnection or
 * dispose. The resource tree is filled lazily by loadChildResources and searched one name at a
 * time, and the remaining members handle refresh, folders, protection, credential parameters and
 * missing locations.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.dialogs.FolderNameDialog;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRomDiffQueryInstanceResourceEditor;
import com.quarilix.devtools.rules.NdDevRomQueryInstanceResourceEditor;
import com.quarilix.devtools.rules.NdDevRomVerificationQueryInstanceResourceEditor;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.devtools.rules.RomQueryAdvisor;
import com.quarilix.devtools.ui.RadioGroupPanel;
import com.quarilix.devtools.ui.RepositoryFileView;
import com.quarilix.ide.NdIdeRepositorySupport;
import com.quarilix.ide.integration.NdIdeHostCallback;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryAuthorizationException;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryRuntimeException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdRepositoryVersionUserIdNotFoundException;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceDirectory;
import com.quarilix.repository.base.NdWorkspaceItem;
import com.quarilix.repository.base.RepositoryIdentityUtil;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.config.NdRepositoryConfigSupport;
import com.quarilix.repository.config.NdRepositoryVersionManagerConfig;
import com.quarilix.repository.file.NdFileEntryRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.security.NdSecurityConfig;
import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.NdPromInvalidItemContentException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomMutableDirectory;
import com.quarilix.template.repository.NdRomMutableItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.admin.NdDefaultRomAdmin;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.admin.NdSystemRepositoryAdmin;
import com.quarilix.template.repository.admin.extensions.NdDotNETBomMPCTFixer;
import com.quarilix.template.repository.admin.extensions.NdRomAdminExtensionContext;
import com.quarilix.template.repository.admin.extensions.ConnectionManagerAdminContext;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.security.NdPromAuthorizationException;
import com.quarilix.template.repository.security.NdPromAuthorizationRequest;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdProductInfo;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.logging.NdLogLevel;
import com.quarilix.util.logging.Logging;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Holds the connection state in three fields that most members read. getConnectionContext,
 * getSchemaSupport and reloadRootResource need a connection manager to be set, and closeConnection
 * unregisters this object from the project channel.
 */
public class NdDevRepositoryManager extends NdDevRepositoryManagerBase implements ProjectEventListener {
    /**
     * Display name of the default repository; DEFAULT_REPOSITORY_PATH below prefixes it with the
     * platform separator, giving "/Default Repository" where the separator is "/".
     */
    public static final String DEFAULT_REPOSITORY_NAME = "Default Repository";
    public static final String DEFAULT_REPOSITORY_PATH = File.separator + DEFAULT_REPOSITORY_NAME;

    /**
     * Install directories are looked up once, when the class loads, so any later change to them is
     * not seen while the class stays loaded.
     */
    private static final String TUTORIALS_INSTALL_DIR = NdProductInfo.getInstallDirectory("NdAdvisorTutorials");
    private static final String EXAMPLES_INSTALL_DIR = NdProductInfo.getInstallDirectory("NdAdvisorExamples");
    private static final String SMART_FORM_INSTALL_DIR = NdProductInfo.getInstallDirectory("NdSmartForm");

    /**
     * Location, relative to the project's prom project, of the connection item that
     * createDefaultRepository reads; it always uses "/" because it goes through NdLocationFactory
     * rather than the file system.
     */
    private static final String DEFAULT_REPOSITORY_CONNECTION = "Connections/Default Repository Connection";

    public static final String DEFAULT_PROJECT_NAME = "Default Project";
    /**
     * Repository location of the project that createDefaultRepository opens after it activates the
     * default connection; unlike the File.separator paths it always uses "/".
     */
    private static final String DEFAULT_PROJECT_PATH = "/Default Project";

    private static final String EXAMPLES_REPOSITORY_CONNECTION = "Connections/Examples Repository";
    /**
     * Relative path built with the platform separator, for example
     * "/examples/repositories/ExamplesRepository" where the separator is "/"; the other example
     * and tutorial paths below follow the same pattern.
     */
    private static final String EXAMPLES_REPOSITORY_PATH = File.separator + "examples" + File.separator + "repositories"
            + File.separator + "ExamplesRepository";

    private static final String MERCHANDISING_REPOSITORY_CONNECTION = "Connections/Merchandising Example Repository";
    private static final String MERCHANDISING_REPOSITORY_PATH = File.separator + "examples" + File.separator
            + "repositories" + File.separator + "MerchRepo";
    private static final String MERCHANDISING_WORKSPACE_PATH = File.separator + "examples" + File.separator
            + "workspaces" + File.separator + "MerchWksp";

    private static final String INTRO_TUTORIAL_CONNECTION = "Connections/Introductory Tutorial Repository";
    private static final String INTRO_TUTORIAL_PATH = File.separator + "tutorials" + File.separator
            + "introTutorialRepository";

    private static final String FEATURE_TUTORIALS_CONNECTION = "Connections/Feature Tutorials Repository";
    private static final String FEATURE_TUTORIALS_PATH = File.separator + "tutorials" + File.separator
            + "featureTutorialsRepository";

    private static final String COBOL_TUTORIAL_CONNECTION = "Connections/COBOL Tutorial Repository";
    private static final String COBOL_TUTORIAL_PATH = File.separator + "tutorials" + File.separator
            + "COBOLTutorialRepository";

    private static final String SMART_FORMS_CONNECTION = "Connections/SmartForms Example Repository Connection";
    private static final String SMART_FORMS_PATH = File.separator + "examples" + File.separator + "SmartForms"
            + File.separator + "SFExampleRepository";

    /**
     * Root of the repository resource tree; reloadRootResource replaces it and closeConnection and
     * dispose dispose it and set it to null.
     */
    private NdDevRepositoryRootResource rootResource;
    /**
     * Null whenever no connection is active; isConnected also requires its connection context to
     * be non-null.
     */
    private NdRomConnectionManager connectionManager;
    /**
     * Locator built from the repository connection when a connection is activated or attached, and
     * returned by getRepositoryConnectionGuid.
     */
    private NdDevRepositoryLocator repositoryConnectionGuid;
    /**
     * Label of the option last chosen in the configuration or system folder dialog, compared by
     * string equality with the localized option labels. ConfigUpdateHandlerImpl writes it during
     * connect, and connectAndSynchronize reads it afterwards.
     */
    private String updateOption;

    /**
     * Starts with no connection, so all three state fields stay null until activateConnection,
     * attachConnection or restoreState runs.
     */
    public NdDevRepositoryManager(NdAdvisorBuilderContext context) {
        super(context);
    }

    /**
     * The connection and root resource outlive the open project; project events change neither.
     */
    public void onNdDevProjectEvent(ProjectEvent event) {
    }

    /**
     * Adopts an already connected manager without closing the current connection, enabling the
     * status cache or loading version status as activateConnection does. The connection context
     * must exist, and its root must be an NdRomVersioningDirectory or the cast throws. Unlike
     * activateConnection, the root resource is built with getBuilderContext().getResources().
     */
    public void attachConnection(NdRomConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        NdRomConnectionContext connectionContext = connectionManager.getConnectionContext();
        this.rootResource = new NdDevRepositoryRootResource(getBuilderContext().getResources(), (NdRomVersioningDirectory) connectionContext.getRoot());
        repositoryConnectionGuid = new NdDevRepositoryLocator(connectionContext.getRepositoryConnection());

    }

    /**
     * Sets the three state fields exactly as given, with no connect call and no checks, so the
     * caller must pass values that belong together.
     */
    public void restoreState(NdRomConnectionManager connectionManager, NdDevRepositoryRootResource rootResource, NdDevRepositoryLocator repositoryConnectionGuid) {
        this.connectionManager = connectionManager;
        this.rootResource = rootResource;
        this.repositoryConnectionGuid = repositoryConnectionGuid;

    }

    /**
     * Returns null as soon as any link in the chain is missing: the manager, its context, or the
     * repository connection. Only a complete chain reaches RepositoryIdentityUtil.
     */
    @Override
    public String getRepositoryIdentity() throws NdRepositoryException {
        if (this.connectionManager == null) {
            return null;
        }
        NdRomConnectionContext connectionContext = this.connectionManager.getConnectionContext();
        if (connectionContext == null) {
            return null;
        }
        NdRepositoryConnection connection = connectionContext.getRepositoryConnection();

        if (connection == null) {
            return null;
        }
        return RepositoryIdentityUtil.getInstance().getIdentity(connection);

    }

    /**
     * Outside IDE mode the connection manager is shut down, and a shutdown failure is shown in a
     * new Frame without stopping disposal. In IDE mode the manager is only dropped. The root
     * resource is disposed next, and super.dispose runs last, after all local state is cleared.
     */
    @Override
    public void dispose() {
        if (this.connectionManager != null) {
            if (!getBuilderContext().getBuilderArgs().isIdeMode()) {
                try {
                    this.connectionManager.shutdown();
                } catch (NdRomException e) {
                    getErrorManager().showExceptionInFrame(e, new Frame());
                }
            }
            this.connectionManager = null;
        }
        if (this.rootResource != null) {
            this.rootResource.dispose();
            this.rootResource = null;
        }

        this.repositoryConnectionGuid = null;
        super.dispose();
    }

    /**
     * A directory counts as a repository only when it is a folder and holds both marker files; the
     * configuration file is checked only once the attributes file exists.
     */
    public static boolean isRepositoryDirectory(File directory) {
        if (!RepositoryFileView.isFolder(directory)) {
            return false;
        }
        File atttibutesFile = new File(directory, ".innovator_repository_attbs");
        if (atttibutesFile.exists()) {
            File configurationFile = new File(directory, "com_quarilix_repository_config.cfg");
            return configurationFile.exists();
        }
        return false;
    }

    /**
     * Walks upward starting at the parent of path, so path itself is never tested. For example,
     * for /a/repo/x/f.txt where /a/repo holds both marker files, /a/repo/x is tried first and then
     * the canonical form of /a/repo is returned. If canonicalization throws, the plain path is
     * returned, and null means the file system root was passed with no match.
     */
    public static String findRepositoryRoot(File path) {
        String directoryPath = path.getParent();
        while (directoryPath != null) {
            File directory = new File(directoryPath);
            if (isRepositoryDirectory(directory)) {
                String canonicalPath = null;
                try {
                    canonicalPath = directory.getCanonicalPath();
                    return canonicalPath;
                } catch (IOException e) {
                    return canonicalPath != null ? canonicalPath : directory.getPath();
                } finally {
                    if (canonicalPath == null) {
                        directory.getPath();
                    }

                }
            }
            directoryPath = directory.getParent();
        }
        return null;
    }

    @Override
    public NdRomConnectionManager getConnectionManager() {
        return this.connectionManager;
    }

    /**
     * Dereferences connectionManager directly, so it throws NullPointerException when no
     * connection is active; check isConnected first.
     */
    @Override
    public NdRomConnectionContext getConnectionContext() {
        return this.connectionManager.getConnectionContext();
    }

    /**
     * Builds a new NdRomSchemaSupport around the active context's schema manager on every call; a
     * connection must be active.
     */
    @Override
    public NdRomSchemaSupport getSchemaSupport() {
        NdRomSchemaManager schemaManager = this.connectionManager.getConnectionContext().getSchemaManager();

        return new NdRomSchemaSupport(schemaManager);
    }

    /**
     * Any current connection is closed first, so at most one is active. The manager is connected
     * only if it has no context yet. Then the workspace version status cache is enabled, the root
     * resource and locator are rebuilt, and version status is loaded. When versioning is enabled,
     * the current online flag is passed back through setVersioningOnline unchanged.
     */
    @Override
    public void activateConnection(NdRomConnectionManager connectionManager) throws NdRomException {
        if (isConnected()) {
            closeConnection();
        }
        if (connectionManager.getConnectionContext() == null) {
            connectionManager.connect();
        }
        this.connectionManager = connectionManager;
        NdRomConnectionContext connectionContext = this.connectionManager.getConnectionContext();
        connectionContext.enableWorkspaceVersionStatusCache(true);
        this.rootResource = new NdDevRepositoryRootResource(getResourceManager2(),
                (NdRomVersioningDirectory) connectionContext.getRoot());
        this.repositoryConnectionGuid = new NdDevRepositoryLocator(connectionContext.getRepositoryConnection());
        if (getVersioningManager().isVersioningEnabled()) {
            if (getVersioningManager().isVersioningOnline()) {
                getVersioningManager().setVersioningOnline(true);
            } else {
                getVersioningManager().setVersioningOnline(false);
            }
        }
        getVersioningManager().loadVersionStatus();
        // The builder frame is refreshed only when a UI exists; in headless mode no frame calls
        // are made.
        if (!isHeadlessMode()) {
            getBuilderFrame().updateFrame();
        }

    }

    /**
     * Opens with no versioning connection, which makes openWorkspaceConnection ask interactively
     * for both update choices.
     */
    @Override
    public boolean openConnection(NdWorkspaceConnection connection) throws NdRomException {
        return openWorkspaceConnection(connection, null);

    }

    /**
     * Only NdBaseConnection carries credentials; for any other connection type the user and
     * password defaults are null.
     */
    private static String getConnectionUser(NdWorkspaceConnection connection) {
        return connection instanceof NdBaseConnection ? ((NdBaseConnection) connection).getUser() : null;
    }

    private static String getConnectionPassword(NdWorkspaceConnection connection) {
        return connection instanceof NdBaseConnection ? ((NdBaseConnection) connection).getPassword() : null;
    }

    /**
     * versionProcessingOption and systemFolderUpdateOption use the same codes: 0 means do not
     * update, 1 means update only, 2 means update and check in, and 3 means ask. In IDE mode the
     * default repository is created first, and a failure there is reported to the console without
     * stopping the open. The return value is null when connectAndSynchronize cancels.
     */
    @Override
    public NdRomConnectionManager openRepositoryConnection(NdWorkspaceConnection connection,
                                                           int versionProcessingOption, int systemFolderUpdateOption,
                                                           NdVersioningRepositoryConnection versioningRepositoryConnection) throws NdRomException {
        if (getBuilderArgs().isIdeMode()) {
            try {
                createDefaultRepository();
            } catch (Exception e) {
                getErrorManager().reportException(e);
                this.getConsoleManager().showMessage(
                        new StyledText(NdStrings.formatWithOneArg("CouldNotLoadDefaultRepository", e.getMessage())));
            }
        }
        String message = "Open repository connection: " + (connection != null ? connection.getName() : "");
        Logging.getInstance().log(message, NdLogLevel.FINEST, this.getClass().getName());
        NdDialogCredentialsProvider credentialsProvider = new NdDialogCredentialsProvider(
                this.getBuilderContext().getMainFrame(), getBuilderArgs());
        // The versioning connection's own user and password become the defaults only when it
        // exists, does not persist credentials, and has at least one of them set. In every other
        // case the workspace connection's credentials are used.
        if ((versioningRepositoryConnection != null) && !versioningRepositoryConnection.isPersistCredentials()) {
            if ((versioningRepositoryConnection.getUser() == null)
                    && (versioningRepositoryConnection.getPassword() == null)) {
                credentialsProvider.setDefaultUser(getConnectionUser(connection));
                credentialsProvider.setDefaultPassword(getConnectionPassword(connection));
            } else {
                credentialsProvider.setDefaultUser(versioningRepositoryConnection.getUser());
                credentialsProvider.setDefaultPassword(versioningRepositoryConnection.getPassword());
            }
        } else {
            credentialsProvider.setDefaultUser(getConnectionUser(connection));
            credentialsProvider.setDefaultPassword(getConnectionPassword(connection));
        }
        NdRomConnectionManager connectionManager;
        // Plain connect with no synchronization when both options are 0. It is also a plain
        // connect when applets are unlicensed and the "migrateWorkspaces" property, which defaults
        // to true, is false. For example, options 3 and 3 with the default property go to
        // connectAndSynchronize.
        if ((versionProcessingOption == 0) && (systemFolderUpdateOption == 0)) {
            connectionManager = NdRomFactory.newRepositoryConnectionManager(connection, credentialsProvider);

            connectionManager.connect();

        } else if (!NdAdvisorBuilderEnv.isAppletsLicensed() && !getProperties2().getBooleanProperty("migrateWorkspaces", true)) {

            connectionManager = NdRomFactory.newRepositoryConnectionManager(connection, credentialsProvider);

            connectionManager.connect();

        } else {
            connectionManager = connectAndSynchronize(connection, credentialsProvider, versionProcessingOption,
                    systemFolderUpdateOption);
        }
        return connectionManager;
    }

    @Override
    public boolean openWorkspaceConnection(NdWorkspaceConnection connection,
                                           NdVersioningRepositoryConnection versioningRepositoryConnection) throws NdRomException {
        // 3 = ask the user interactively for both the configuration and the system folder update
        NdRomConnectionManager connectionManager = this.openRepositoryConnection(connection, 3, 3,
                versioningRepositoryConnection);
        // A null manager means the user cancelled or declined during synchronization, so nothing
        // is activated and the current connection stays as it was.
        if (connectionManager != null) {
            activateConnection(connectionManager);
            return true;
        }
        return false;
    }

    /**
     * Connects while a config update handler is installed, falls back to offline versioning if the
     * version server cannot be reached, and then decides whether the system folder or plugins need
     * updating. It returns the connected manager, marked with needUpgrade when the user declines
     * the update, or null after disconnecting when the choice is cancelled.
     */
    private NdRomConnectionManager connectAndSynchronize(NdWorkspaceConnection connection,
                                                         NdCredentialsProvider credentialsProvider, int versionProcessingOption,
                                                         int systemFolderUpdateOption) throws NdRomException {
        // Cleared so that an option left over from an earlier connection cannot be read; connect
        // may set it again through the handler.
        this.updateOption = null;

        ConfigUpdateHandlerImpl configUpdateHandler = new ConfigUpdateHandlerImpl(versionProcessingOption);
        // Installed globally on NdRepositoryConfigSupport for the whole method, so any config save
        // during connect asks this handler; the finally block removes it on every exit path.
        NdRepositoryConfigSupport.setConfigUpdateHandler(configUpdateHandler);

        NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(connection,
                credentialsProvider);
        try {
            connectionManager.connect();
            // A versioned workspace whose version manager is offline gets a warning that includes
            // the connection error when one exists. Versioning is then marked offline and the
            // workspace is reconnected with connect(1, false).
            if (connectionManager.getWorkspace().isVersioned()) {
                if (!connectionManager.getWorkspace().isVersionManagerOnline()) {
                    String message = NdStrings.getString("UnableToConnectToSCMServerWillWorkOffline");
                    NdRepositoryException connectionException = connectionManager.getWorkspace()
                            .getConnectionException();
                    if (connectionException != null) {
                        message = message + "\n\n" + connectionException.getMessage();
                    }
                    this.getDialogFactory().showWarningDialog(this.getBuilderFrame(), message);
                    getVersioningManager().setVersioningOnline(false);
                    connectionManager.connect(1, false);
                }
            }
        } catch (NdRomException e) {
            // User-id and authorization failures are rethrown unchanged. For any other failure on
            // a versioned workspace whose server is not connected, the user is warned and the
            // workspace reconnects offline. Otherwise the method continues to the synchronization
            // steps without rethrowing.
            if (!(e.getException() instanceof NdRepositoryVersionUserIdNotFoundException)
                    && !(e.getException() instanceof NdRepositoryAuthorizationException)) {
                if (connectionManager.getWorkspace().isVersioned()) {
                    try {
                        if (!connectionManager.getWorkspace().getWorkspaceVersionManager().isServerConnected()) {
                            this.getDialogFactory().showWarningDialog(this.getBuilderFrame(),
                                    NdStrings.formatWithOneArg("FailedToConnectToSCMServerWillWorkOffline",
                                            e.getMessage()));
                            getVersioningManager().setVersioningOnline(false);
                            connectionManager.connect(1, false);
                        }
                    } catch (NdRepositoryException e1) {
                        // If checking the server state itself fails, the original connect failure
                        // e is wrapped, not the failure from the check.
                        throw new NdRomException(e);
                    }
                }
            } else {
                throw e;
            }
        }
        try {
            NdRomConnectionContext connectionContext = connectionManager.getConnectionContext();
            NdWorkspace workspace = connectionContext.getWorkspace();
            NdRepositoryConfig config = workspace.getRepositoryConfig();
            NdRepositoryVersionManagerConfig versionManagerConfig = config != null ? config
                    .getRepositoryVersionManagerConfig() : null;
            NdWorkspaceConnection workspaceConnection = (NdWorkspaceConnection) connectionContext
                    .getRepositoryConnection();
            NdDefaultRomAdmin admin = new NdDefaultRomAdmin();
            // Applies only when the config dialog chose update and check in and private workspaces
            // are supported. The workspace password is copied into the versioning connection
            // before the configuration is committed.
            if ((this.updateOption != null)
                    && this.updateOption.equals(NdStrings.getString("UpdateAndCheckInConfigOption"))) {
                if (connectionContext.isPrivateWorkspaceSupported()) {
                    versionManagerConfig.getVersioningRepositoryConnection()
                            .setPassword(workspaceConnection.getPassword());
                    admin.commitWorkspaceConfiguration(workspaceConnection);
                }
            }
            // Option 0 skips every system folder and plugin check and returns the connected
            // manager.
            if (systemFolderUpdateOption == 0) {
                return connectionManager;
            }
            // The parent context's repository connection acts as the installer reference whose
            // system library version and plugins are compared with this workspace.
            NdRomConnectionContext mainConnectionContext = getBuilderContext().getParentContext().getRepositories()
                    .getConnectionContext();
            String installerSystemFolderVersion = NdRomAdminSupport.getSystemLibraryVersion(
                    mainConnectionContext.getWorkspace());

            String systemFolderVersion = NdRomAdminSupport.getSystemLibraryVersion(workspace);

            NdDevPluginSupport.PluginUpdate[] pluginUpdates = getPluginSupport()
                    .getSystemLibraryPluginUpdates(mainConnectionContext, connectionContext);

            // compareVersions returns a negative value when the workspace's system library is
            // older than the installer's; only that case needs a system folder update.
            boolean systemFolderUpdateNeeded = NdRomAdminSupport.compareVersions(systemFolderVersion,
                    installerSystemFolderVersion) < 0;

            if (!systemFolderUpdateNeeded && (pluginUpdates.length <= 0)) {
                return connectionManager;
            }
            // -1 is passed unchanged as the locking mode to synchronizeSystemFolder.
            int folderLockingMode = -1;

            String updateTitle = "";
            String explanations = "";
            String updateOnlyOption = "";
            String updateAndCheckInOption = "";
            String cancelOption = "";

            // When applets are licensed, the whole dialog block below is skipped and the update
            // runs without asking.
            boolean appletsLicensed = NdAdvisorBuilderEnv.isAppletsLicensed();

            if (!appletsLicensed) {
                String updateOptions[];
                updateTitle = NdStrings.getString("SynchronizeSystemFolderTitle");
                if ((getBuilderContext().getBuilderArgs().isIdeMode())) {
                    updateTitle = NdStrings.formatWithOneArg("SynchronizeSystemFolderTitleWithConnection",
                            workspaceConnection.getName());
                }
                // An empty or null version is replaced by a label for the message text only; the
                // comparison above already used the raw value.
                if ((systemFolderVersion == null) || (systemFolderVersion.length() == 0)) {
                    systemFolderVersion = "pre-6.5";
                }
                // Plugin messages are joined with ", ", for example "A, B". The explanation text
                // covers the folder and plugins, plugins only, or the folder only, depending on
                // which updates are pending.
                if (pluginUpdates.length > 0) {
                    StringBuffer messageBuffer = new StringBuffer();
                    for (int i = 0; i < pluginUpdates.length; i++) {
                        if (i > 0) {
                            messageBuffer.append(", ");
                        }
                        messageBuffer.append(pluginUpdates[i].getPluginUpgradeMessage());
                    }
                    String pluginLabel = messageBuffer.toString();
                    if (systemFolderUpdateNeeded) {
                        explanations = NdStrings.formatWithThreeArgs(
                                "SynchronizeSystemFolderWithPluginsExplanations", systemFolderVersion,
                                installerSystemFolderVersion, pluginLabel);
                    } else {
                        explanations = NdStrings.formatWithOneArg("SynchronizePluginsExplanations", pluginLabel);
                    }
                } else {
                    explanations = NdStrings.formatWithTwoArgs("SynchronizeSystemFolderExplanations",
                            systemFolderVersion, installerSystemFolderVersion);
                }

                updateOnlyOption = NdStrings.getString("SynchronizeSystemFolderOption");
                updateAndCheckInOption = NdStrings.getString("SyncAndCheckInSystemFolderOption");
                cancelOption = NdStrings.getString("DontSynchronizeSystemFolderOption");
                // With no "system" entry in the workspace, only update and cancel are offered.
                if (workspace.lookupRepositoryEntry("system") == null) {
                    updateOptions = new String[]{updateOnlyOption, cancelOption};
                } else {
                    NdWorkspaceItem systemProjectItem = (NdWorkspaceItem) NdRepositorySupport
                            .lookupEntry(workspace, NdRomConstants.SYSTEM_PROJECT_LOCATION);
                    // A "system" entry without a workspace item at the system project location
                    // ends the method with the connection open and nothing updated.
                    if (systemProjectItem == null) {
                        return connectionManager;
                    }
                    // Runs when a repository config exists and the system project itself needs an
                    // update from the repository. The first history entry supplies the user, date,
                    // time and checked-in library version that the explanation shows.
                    if ((config != null)
                            && NdRepositorySupport.isUpdateNeeded(systemProjectItem.getStatusInfo())) {
                        NdRepositoryVersionHistory historyItem = systemProjectItem.getHistory()[0];
                        String user = historyItem.getUserId();
                        Date historyDate = historyItem.getTimestamp();
                        String date = NdCalendar.safeFormat(DateFormat.getDateInstance(), historyDate);
                        String time = NdCalendar.safeFormat(DateFormat.getTimeInstance(), historyDate);
                        String version = NdRepositorySupport.getRepositoryEntryAttributeValue(
                                workspace.getWorkspaceVersionManager()
                                        .getItemByVersion(systemProjectItem, historyItem.getVersionId()),
                                "system.library.project.version");
                        int comparisonResult = NdRomAdminSupport.compareVersions(version, installerSystemFolderVersion);
                        // Compares the checked-in version with the installer's. -1, an older
                        // check-in, keeps all three options. 0 or 1 switches to an update-only
                        // wording and drops check in by setting its label to null. Any other
                        // result leaves the defaults.
                        switch (comparisonResult) {
                            case -1:
                                //version < installer version
                                if ((version == null) || (version.length() == 0)) {
                                    version = "pre-6.5";
                                }
                                explanations = NdStrings.formatWithArray("UpdateAndSyncSystemFolderExplanations",
                                        new String[]{user, date, time, version, installerSystemFolderVersion});
                                break;
                            case 0: // version == installer version
                            case 1: //version > installer version
                                explanations = NdStrings.formatWithArray("UpdateSystemFolderExplanations",
                                        new String[]{user, date, time, version});
                                updateOnlyOption = NdStrings.getString("UpdateSystemFolderOption");
                                updateAndCheckInOption = null;
                                break;
                            default:
                                break;
                        }
                    }

                    if ((config == null) || (updateAndCheckInOption == null)) {
                        updateOptions = new String[]{updateOnlyOption, cancelOption};
                    } else {
                        updateOptions = new String[]{updateOnlyOption, updateAndCheckInOption, cancelOption};
                    }
                }
                // Option 3 asks the user, except for an IDE startup connection. That connection
                // gets needUpgrade and is returned without a dialog.
                if (systemFolderUpdateOption == 3) {
                    if (this.getBuilderContext().getBuilderArgs().isIdeMode()
                            && this.getBuilderContext().getBuilderArgs().getIdeContext()
                            .getWorkspaceConnectionRegistryCallback()
                            .isStartupConnection(workspaceConnection.getName())) {
                        connectionManager.setNeedUpgrade(true);
                        return connectionManager;
                    }
                    // A closed dialog returns null. In IDE mode it becomes the cancel label and so
                    // reaches the needUpgrade return; outside IDE it stays null and leads to the
                    // disconnect at the end.
                    this.updateOption = this.showOptionDialog(updateTitle, explanations, updateOptions);
                    if (this.updateOption == null) {
                        if (this.getBuilderArgs().isIdeMode()) {
                            this.updateOption = cancelOption;
                        }
                    }
                } else {
                    // 1 picks update only and 2 picks update and check in; any other value throws
                    // IllegalArgumentException. If check in was removed above, 2 leaves
                    // updateOption null.
                    switch (systemFolderUpdateOption) {
                        case 1:
                            this.updateOption = updateOnlyOption;
                            break;
                        case 2:
                            this.updateOption = updateAndCheckInOption;
                            break;
                        default:
                            throw new IllegalArgumentException(NdStrings.formatWithOneArg(
                                    "UnsupportedSystemFolderUpdateOption", Integer.toString(systemFolderUpdateOption)));
                    }
                }
            }
            if (appletsLicensed || (this.updateOption != null)) {
                // Declining keeps the connection usable but marks it with needUpgrade instead of
                // updating.
                if (!appletsLicensed && cancelOption.equals(this.updateOption)) {
                    connectionManager.setNeedUpgrade(true);
                    return connectionManager;
                }
                // Any label other than the two update labels returns the connected manager without
                // updating.
                if (!appletsLicensed && !this.updateOption.equals(updateOnlyOption)
                        && !this.updateOption.equals(updateAndCheckInOption)) {
                    return connectionManager;
                }

                ArrayList messages = new ArrayList();
                // A version-controlled workspace in offline mode cannot have its system folder
                // upgraded. The user is warned, but plugin updates below still run.
                if (connectionContext.isVersionControlledRepository() && !workspace.isVersionManagerOnline()) {
                    this.getDialogFactory().showWarningDialog(this.getBuilderFrame(),
                            NdStrings.getString("TheSystemFolderCanNotBeUpgradedInOfflineModeTryThisOperationAgainInOnlineMode"));
                } else if (systemFolderUpdateNeeded) {
                    NdLocation systemFolderLocation = NdLocationFactory.createLocation("/system");
                    // With a repository config and no check-in option, the system folder is
                    // updated from the repository through an implicit entry set. Otherwise it is
                    // copied from the installer, which requires the version manager to be online,
                    // and checked in only when the user chose to.
                    boolean conversionNeeded = config != null;
                    if (conversionNeeded && (updateAndCheckInOption == null)) {
                        NdRomVersioningDirectory systemFolder
                                = (NdRomVersioningDirectory) connectionContext.getRoot().lookupEntry(systemFolderLocation);
                        systemFolder.update(new NdRomImplicitEntrySet(systemFolder, true, true));
                    } else {
                        if (!workspace.isVersionManagerOnline()) {
                            throw new NdRomException(
                                    NdStrings.getString("SystemFolderCanNotBeUpgradedInOfflineMode"));
                        }

                        this.synchronizeSystemFolder(mainConnectionContext, connectionContext,
                                systemFolderLocation, folderLockingMode, true,
                                !appletsLicensed && this.updateOption.equals(updateAndCheckInOption),
                                messages);
                    }
                    // Root entries are reset so the next listing shows the updated system folder;
                    // the same is done after plugin updates.
                    connectionContext.getRoot().resetEntries();
                }

                if (pluginUpdates.length > 0) {
                    // Each pending plugin update is applied from the installation folder's
                    // connection into this workspace, with check in only when the user chose
                    // update and check in.
                    NdWorkspaceConnection installationFolderConnection
                            = (NdWorkspaceConnection) mainConnectionContext.getRepositoryConnection();
                    for (int i = 0; i < pluginUpdates.length; i++) {

                        this.getPluginSupport().updateRepositoryForPluginExtension(installationFolderConnection,
                                workspaceConnection, pluginUpdates[i], true,
                                this.updateOption.equals(updateAndCheckInOption), messages);
                    }
                    connectionContext.getRoot().resetEntries();
                }
                // Messages gathered from all updates are shown only after every update has run.
                for (int i = 0; i < messages.size(); i++) {
                    this.showMessage((String) messages.get(i));
                }
                return connectionManager;
            }
            // Reached only when applets are unlicensed and no option was chosen, so the connection
            // is closed and null tells the caller to activate nothing.
            connectionManager.disconnect();
            this.getBuilderFrame().restoreFrame();
            return null;
        } catch (NdRepositoryException e) {
            throw new NdRomException(e);
        } catch (NdRepositoryRuntimeException e) {
            // A runtime failure raised after the config handler recorded a cancel becomes a quiet
            // null return; any other runtime failure propagates.
            if (configUpdateHandler.cancelled) {
                this.getBuilderFrame().restoreFrame();
                return null;
            }
            throw e;
        } finally {
            NdRepositoryConfigSupport.setConfigUpdateHandler(null);
        }
    }

    /**
     * When NdDotNETBomMPCTFixer applies to the target, it runs before the system folder is
     * synchronized. Both update lists are joined with the fixer's entries first; for example, 2
     * fixer entries and 5 folder entries give a 7-entry array whose messages are appended to
     * messages.
     */
    @Override
    public void synchronizeSystemFolder(NdRomConnectionContext sourceConnectionContext,
                                        NdRomConnectionContext targetConnectionContext, NdLocation folderLocation, int lockingMode,
                                        boolean overwrite, boolean checkIn, ArrayList messages) throws NdRomException {
        NdEntryUpdateInfo[] mpctFixerUpdateInfos = new NdEntryUpdateInfo[0];
        if (NdDotNETBomMPCTFixer.isApplicable(targetConnectionContext)) {
            NdRomAdminExtensionContext mpctFixerContext
                    = new ConnectionManagerAdminContext(targetConnectionContext.getConnectionManager());
            (new NdDotNETBomMPCTFixer()).execute(mpctFixerContext, new String[0]);
            mpctFixerUpdateInfos = mpctFixerContext.getUpdateInfos();
        }
        NdEntryUpdateInfo[] systemFolderUpdateInfos = NdSystemRepositoryAdmin.synchronizeSystemFolder(
                sourceConnectionContext, targetConnectionContext, folderLocation, overwrite, checkIn, lockingMode);
        NdEntryUpdateInfo[] updateInfos = new NdEntryUpdateInfo[mpctFixerUpdateInfos.length
                + systemFolderUpdateInfos.length];
        System.arraycopy(mpctFixerUpdateInfos, 0, updateInfos, 0, mpctFixerUpdateInfos.length);
        System.arraycopy(systemFolderUpdateInfos, 0, updateInfos, mpctFixerUpdateInfos.length,
                systemFolderUpdateInfos.length);
        this.collectUpdateMessages(updateInfos, messages);
    }

    /**
     * Maps update states 0 to 5 to Updated, Merged, Added, two kinds of Skipped, and Deleted, and
     * ignores any other state. Each message has the form "Added - <location>", followed by a
     * localized colon and the wrapped exception's message when there is one.
     */
    @Override
    public void collectUpdateMessages(NdEntryUpdateInfo[] entryUpdateInfo, ArrayList messages) {
        for (int i = 0; i < entryUpdateInfo.length; i++) {
            NdEntryUpdateInfo updateInfo = entryUpdateInfo[i];
            String message;
            switch (updateInfo.getUpdateState()) {
                case 0:
                    message = NdStrings.getString("Updated");
                    break;
                case 1:
                    message = NdStrings.getString("Merged");
                    break;
                case 2:
                    message = NdStrings.getString("Added");
                    break;
                case 3:
                    message = NdStrings.getString("SkippedDueToVersioningFailure");
                    break;
                case 4:
                    message = NdStrings.getString("SkippedDueToOtherFailure");
                    break;
                case 5:
                    message = NdStrings.getString("Deleted");
                    break;
                default:
                    message = null;
                    break;
            }
            if (message != null) {
                message = message + " - " + updateInfo.getLocation();
                if (updateInfo.getWrappedException() != null) {
                    message = message + NdLocalizedConstants.getColon() + updateInfo.getWrappedException().getMessage();
                }
                messages.add(message);
            }
        }
    }

    /**
     * Callback that NdRepositoryConfigSupport calls when a repository configuration would be saved
     * during connect. Its answer is stored in the outer updateOption, which connectAndSynchronize
     * reads afterwards. mode uses the same codes as versionProcessingOption.
     */
    private final class ConfigUpdateHandlerImpl implements NdRepositoryConfigSupport.ConfigUpdateHandler {
        private final int mode;
        /**
         * Set only just before the cancellation exception is thrown, so connectAndSynchronize can
         * tell a user cancel from other runtime failures.
         */
        boolean cancelled;

        ConfigUpdateHandlerImpl(int mode) {
            this.mode = mode;
        }

        @Override
        public boolean allowSaveConfig(NdWorkspaceConnection connection, NdRepositoryConfig configToSave) {
            String updateOnlyOption = NdStrings.getString("UpdateConfigOption");
            String updateAndCheckInOption = NdStrings.getString("UpdateAndCheckInConfigOption");
            String cancelOption = NdStrings.getString("DontUpdateConfigOption");
            // 3 = ask the user which update to perform
            if (this.mode == 3) {
                String updateTitle = NdStrings.getString("UpdateConfigTitle");
                String explanations = NdStrings.getString("UpdateConfigExplanations");
                String updateOptions[];
                // Check in is offered only when the configuration being saved has a version
                // manager config.
                if (configToSave.getRepositoryVersionManagerConfig() != null) {
                    updateOptions = new String[]{updateOnlyOption, updateAndCheckInOption, cancelOption};
                } else {
                    updateOptions = new String[]{updateOnlyOption, cancelOption};
                }

                updateOption = showOptionDialog(updateTitle, explanations, updateOptions);
                // In IDE mode a closed dialog counts as cancel and returns false without an
                // exception; outside IDE the null remains and causes the cancellation exception
                // below.
                if (updateOption == null) {
                    if (NdDevRepositoryManager.this.getBuilderArgs().isIdeMode()) {
                        updateOption = cancelOption;
                    }
                }
            } else {
                switch (this.mode) {
                    case 0:
                        // Mode 0 selects the cancel label without a dialog, so the configuration
                        // is not saved but connecting continues.
                        NdDevRepositoryManager.this.updateOption = cancelOption;
                        break;
                    case 1:
                        NdDevRepositoryManager.this.updateOption = updateOnlyOption;
                        break;
                    case 2:
                        NdDevRepositoryManager.this.updateOption = updateAndCheckInOption;
                        break;
                    default:
                        throw new IllegalArgumentException(NdStrings.formatWithOneArg("UnsupportedRomConfigUpdateOption",
                                Integer.toString(this.mode)));
                }
            }
            if (NdDevRepositoryManager.this.updateOption == null) {
                this.cancelled = true;
                throw new NdRomRuntimeException(
                        NdStrings.formatWithOneArg("CanceledConnectToConnection", connection.getName()));
            }
            return NdDevRepositoryManager.this.updateOption.equals(updateOnlyOption)
                    || NdDevRepositoryManager.this.updateOption.equals(updateAndCheckInOption);
        }
    }

    /**
     * Runnable wrapper so the dialog can run on the AWT event thread while the caller waits;
     * result is read only after run finishes.
     */
    private final class OptionDialogTask implements Runnable {
        private final String title;
        private final String message;
        private final String[] options;
        private String result;

        OptionDialogTask(String title, String message, String[] options) {
            this.title = title;
            this.message = message;
            this.options = options;
        }

        @Override
        public void run() {
            RadioGroupPanel panel = new RadioGroupPanel();
            NdDialogFactory dialogFactory = NdDevRepositoryManager.this.getDialogFactory();
            // Message text first, then one radio option per label with the first preselected, so
            // options must not be empty or indexing options[0] throws.
            panel.add((JComponent) dialogFactory.wrapTextInTextArea(this.message));
            for (int i = 0; i < this.options.length; i++) {
                panel.addOption(this.options[i]);
            }
            panel.selectOption(this.options[0]);
            panel.add(Box.createVerticalStrut(20));
            // Outside IDE an OK/Cancel dialog is shown, and in IDE an OK-only dialog. A return of
            // 0 yields the selected label, and anything else yields null.
            if (!NdDevRepositoryManager.this.getBuilderContext().getBuilderArgs().isIdeMode()) {
                if (dialogFactory.showOkCancelDialog(NdDevRepositoryManager.this.getBuilderFrame(), panel, this.title,
                        2) == 0) {
                    this.result = panel.getSelectedOption();
                } else {
                    this.result = null;
                }
            } else {
                if (dialogFactory.showOkDialog(NdDevRepositoryManager.this.getBuilderFrame(), panel, this.title,
                        2) == 0) {
                    this.result = panel.getSelectedOption();
                } else {
                    this.result = null;
                }
            }
        }

        public String getResult() {
            return this.result;
        }
    }

    /**
     * Outside IDE, and in IDE when already on the event dispatch thread, the dialog runs on the
     * calling thread. In IDE off that thread, the host callback runs it on the AWT thread and
     * waits, falling back to the calling thread when no callback exists. Returns null on cancel.
     */
    private String showOptionDialog(String title, String message, String[] options) {
        OptionDialogTask task = new OptionDialogTask(title, message, options);
        if (!getBuilderContext().getBuilderArgs().isIdeMode()) {
            task.run();
        } else if (!SwingUtilities.isEventDispatchThread()) {
            NdIdeHostCallback hostCallback = getBuilderArgs().getIdeContext().getHostCallback();
            if (hostCallback != null) {
                hostCallback.invokeOnAWTEventThreadAndWait(task);
            } else {
                task.run();
            }
        } else {
            task.run();
        }

        return task.getResult();
    }

    /**
     * Runs only while the "createDefaultRepositoryConnection" property, which defaults to true, is
     * set, and clears it at the end even when the connection item is missing. An exception before
     * that point leaves the property set, so the next call tries again.
     */
    @Override
    public void createDefaultRepository() throws NdRomException, NdTemplateException {
        if (getProperties2().getBooleanProperty("createDefaultRepositoryConnection", true)) {
            this.getBuilderFrame().getStatusBar()
                    .setStatusText(NdStrings.getString("InitializingDefaultRepository"));
            getProperties2().setIntProperty("recentUsedRepositoryCount", 0);
            NdLocation promLocation = NdLocationFactory.createLocation(DEFAULT_REPOSITORY_CONNECTION);
            NdDevProjectResource projectResource = getBuilderContext().getParentContext().getProjectManager().getProjectResource();
            NdPromItem promItem
                    = (NdPromItem) projectResource.getPromProject().lookupEntry(promLocation);
            if (promItem == null) {
                this.getDialogFactory().showWarningDialog(this.getBuilderFrame(),
                        NdStrings.getString("UnableToFindDefaultRepository"));
            } else {
                NdInstantiation instantiation;
                try {
                    // Invalid content is reported, but the instantiation carried by the exception
                    // is still used to build the connection.
                    instantiation = (NdInstantiation) promItem.getItemContent();
                } catch (NdPromInvalidItemContentException e) {
                    this.getErrorManager().reportException(e);
                    instantiation = (NdInstantiation) e.getItemContent();
                }
                promItem.save();
                // The connection is built from the instantiation using the builder's class loader,
                // connected, and then given the installer's system folder and plugin system folder
                // updates.
                NdRomConnectionManager connectionManager
                        = NdRomFactory.newRepositoryConnectionManager(NdRomFactory.newWorkspaceConnection(
                        instantiation, getBuilderContext().useClassLoader(null)));
                connectionManager.connect();
                NdRomConnectionContext romConnectionContext = connectionManager.getConnectionContext();
                NdSystemRepositoryAdmin.synchronizeSystemFolder(
                        getBuilderContext().getParentContext().getRepositories().getConnectionContext(),
                        romConnectionContext);


                this.getPluginSupport().updateFileReposSystemFolders(romConnectionContext);
                // Outside IDE mode the new connection is activated, its instance is registered,
                // and "Default Project" is opened if the root lists it as an NdRomProject.
                // Failures there go to the console. In IDE mode the connection is only prepared
                // and then disconnected.
                if (!getBuilderArgs().isIdeMode()) {

                    activateConnection(connectionManager);

                    if (isConnected()) {
                        NdDevInnovatorInstanceFileResource instanceFileResource
                                = (NdDevInnovatorInstanceFileResource) projectResource.findResourceByLocation(promLocation);
                        getBuilderContext().getInstallManager().registerInstance(instanceFileResource);
                        try {
                            NdRomDirectory root = this.connectionManager.getConnectionContext().getRoot();
                            // Reset so the lookup lists the root again after activation and sees
                            // the default project.
                            root.resetEntries();
                            NdRomEntry entry = root.lookupEntry(NdLocationFactory.createLocation(DEFAULT_PROJECT_PATH));
                            if (entry instanceof NdRomProject) {
                                getProjectManager2().openProjectOnly((NdRomProject) entry, true);
                            }

                        } catch (Exception e) {
                            NdWrappedExceptionSupport.printStackTrace(e);
                            this.getConsoleManager().showMessage(new StyledText(
                                    NdStrings.formatWithOneArg("CouldNotLoadDefaultRepository", e.getMessage())));
                        }
                    }
                    this.getBuilderFrame().restoreFrame();
                } else {
                    connectionManager.disconnect();
                }
            }
            getProperties2().setBooleanProperty("createDefaultRepositoryConnection", false);
        }
    }

    /**
     * Defaults to true when the parameter is absent or its value is neither "true" nor "false".
     */
    public static boolean persistsCredentials(NdInstantiation instantiation) throws NdTemplateException {
        return getBooleanParameter(instantiation, "com_quarilix_repository_persist_credentials", true);
    }

    public static boolean persistsWorkspaceCredentials(NdInstantiation instantiation) throws NdTemplateException {
        return getBooleanParameter(instantiation, "com_quarilix_repository_persist_workspacecredentials", true);
    }

    /**
     * The first element whose parameter reference string equals parameterName decides the result,
     * and later duplicates are ignored. Only exact, case-sensitive "true" or "false" is honored,
     * so "TRUE" or a null value gives defaultValue.
     */
    private static boolean getBooleanParameter(NdInstantiation instantiation, String parameterName,
                                               boolean defaultValue) throws NdTemplateException {
        NdInstantiationElement[] instances = instantiation.getElements();
        if ((instances != null) && (instances.length > 0)) {
            for (int i = 0; i < instances.length; i++) {
                if (instances[i] instanceof NdValuedInstance) {
                    NdValuedInstance valuedInstance = (NdValuedInstance) instances[i];
                    String parameter = valuedInstance.getParameter().getReference().toString();
                    if ((parameter != null) && (parameter.equals(parameterName))) {
                        String value = valuedInstance.getValue();
                        if ("true".equals(value)) {
                            return true;
                        }
                        if ("false".equals(value)) {
                            return false;
                        }
                        return defaultValue;
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Sets the username and password parameter values to null in place on the given instantiation.
     */
    public static void clearCredentials(NdInstantiation instantiation) throws NdTemplateException {
        String[] credentialsParameters = {"com_quarilix_repository_username",
                "com_quarilix_repository_password"};

        clearParameters(instantiation, credentialsParameters);
    }

    public static void clearWorkspaceCredentials(NdInstantiation instantiation) throws NdTemplateException {
        String[] credentialsParameters = {"com_quarilix_repository_workspaceuser",
                "com_quarilix_repository_workspacepassword"};

        clearParameters(instantiation, credentialsParameters);
    }

    /**
     * Every element whose parameter matches any listed name has its value set to null, including
     * duplicates; the inner break only stops scanning names for that one element.
     */
    private static void clearParameters(NdInstantiation instantiation, String[] parameters)
            throws NdTemplateException {
        NdInstantiationElement[] instances = instantiation.getElements();
        if ((instances != null) && (instances.length > 0)) {
            for (int i = 0; i < instances.length; i++) {
                if (instances[i] instanceof NdValuedInstance) {
                    NdValuedInstance valuedInstance = (NdValuedInstance) instances[i];
                    String parameter = valuedInstance.getParameter().getReference().toString();
                    if (parameter != null) {
                        for (int j = 0; j < parameters.length; j++) {
                            if (parameter.equals(parameters[j])) {
                                valuedInstance.setValue(null);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        return (this.connectionManager != null) && (this.connectionManager.getConnectionContext() != null);
    }

    /**
     * Versioning state is cleared first. In IDE mode the connection is not disconnected, but the
     * reference is still dropped. If disconnect throws NdRomException, the exception is shown and
     * the remaining steps are skipped, so the state fields stay set.
     */
    @Override
    public void closeConnection() {
        try {
            getVersioningManager().clearVersioningState();
            if ((this.connectionManager != null) && !getBuilderContext().getBuilderArgs().isIdeMode()) {
                String message = "Close repository connection:  "
                        + this.connectionManager.getConnectionContext().getRepositoryConnection().getName();
                Logging.getInstance().log(message, NdLogLevel.FINEST, this.getClass().getName());
                this.connectionManager.disconnect();
            }
            getProjectChannel().removeListener(this);
            if (this.rootResource != null) {
                this.rootResource.dispose();
                this.rootResource = null;
            }
            this.repositoryConnectionGuid = null;
            if (!isHeadlessMode()) {
                getBuilderFrame().updateFrame();
            }
            this.connectionManager = null;
        } catch (NdRomException e) {
            this.showException(e);
        }
    }

    @Override
    public NdDevRepositoryLocator getRepositoryConnectionGuid() {
        return this.repositoryConnectionGuid;
    }

    @Override
    public NdDevRepositoryRootResource getRootResource() {
        return this.rootResource;
    }

    /**
     * Fills a folder's resources from its directory, reusing any resource already in the lookup
     * table so that repeated calls add only new entries. Unauthorized folders are left empty.
     * Version status is loaded before the resources are built, and for non-root folders versioning
     * is also updated when version checking is enabled.
     */
    @Override
    public final void loadChildResources(NdDevRepositoryFolderResource folderResource) {
        if (!folderResource.isListingAuthorized()) {
            return;
        }
        NdDevResourceFactory resourceFactory = getBuilderContext().getResources().getResourceFactory();
        NdDevResourceLookupTable resourceLookupTable = folderResource.getResourceLookupTable();
        NdRomVersioningDirectory directory = folderResource.getDirectory();
        try {
            NdRomEntry[] directoryEntries = ProjectPathUtil.listEntries(directory, false);

            // A runtime failure while loading version status is ignored so the listing still
            // completes.
            try {
                if (getVersioningManager().isVersioningEnabled()) {
                    getBuilderContext().getVersioning().loadVersionStatus(directory, false, false);
                }
                if (!(folderResource instanceof NdDevRepositoryRootResource)) {
                    if (getBuilderContext().getVersioning().isVersionCheckEnabled()) {
                        getBuilderContext().getVersioning().updateVersioning(directory, false);
                    }
                }
            } catch (NdWrappedRuntimeException e) {
            }

            for (int i = 0; i < directoryEntries.length; i++) {
                NdRomEntry romEntry = directoryEntries[i];
                NdDevResource resource = resourceLookupTable.findResourceFor(romEntry);
                if (resource == null) {
                    resource = null;
                    if (romEntry instanceof NdRomDirectory) {
                        // Storage folders of separately stored sub-instances get no resource of
                        // their own.
                        if (NdIdeRepositorySupport.isStorageFolderForSubInstancesStoredSeparately(romEntry)) {
                            continue;
                        }
                        resource = resourceFactory.createVersioningDirectoryResource(
                                (NdRomVersioningDirectory) romEntry);
                    } else if (romEntry != null) {
                        resource = resourceFactory.createEntryResource(romEntry);
                    }
                    folderResource.addResource(resource);
                }
            }
            // With versioning enabled, a second listing adds the entries that only the versioned
            // view returns: the logically deleted items, which the first leaves out.
            if (getBuilderContext().getVersioning().isVersioningEnabled()) {
                NdRomEntry[] versionedDirectoryEntrySet = ProjectPathUtil.listEntries(directory, true);

                for (int i = 0; i < versionedDirectoryEntrySet.length; i++) {
                    NdRomEntry romEntry = versionedDirectoryEntrySet[i];
                    NdDevResource resource = resourceLookupTable.findResourceFor(romEntry);
                    if (resource == null) {
                        resource = resourceFactory.createEntryResource(romEntry);
                        folderResource.addResource(resource);
                    }
                }
            }
        } catch (NdRomException e) {
            this.showException(e);
        }

    }

    // The callers name getResourceAt in other forms.

    public NdDevRepositoryEntryResource findRepositoryResource(NdLocation location) {
        return getResourceAt(location);
    }

    public NdDevRepositoryEntryResource findResourceAt(NdLocation location) {
        return getResourceAt(location);
    }

    public NdDevRepositoryEntryResource findResourceByLocation(NdLocation location) {
        return getResourceAt(location);
    }

    /**
     * Matches names one location component at a time against already built child resources,
     * starting at the root. For example, "/A/B" becomes components [A, B], the root's child named
     * A is found first, and then its child named B. An empty location returns the root.
     */
    @Override
    public NdDevRepositoryEntryResource getResourceAt(NdLocation location) {
        return this.findEntryResource(this.rootResource, location.getComponents(), 0);
    }

    private NdDevRepositoryEntryResource findEntryResource(NdDevRepositoryFolderResource repositoryFolder,
                                                           String[] locations, int index) {
        // Checked before the null test, so a location with no components returns rootResource even
        // when it is null.
        if (index == locations.length) {
            return repositoryFolder;
        }
        if (repositoryFolder == null) {
            return null;
        }
        NdDevResource[] resources = repositoryFolder.getResources();
        for (int i = 0; i < resources.length; i++) {
            NdDevResource resource = resources[i];
            if (resource instanceof NdDevRepositoryEntryResource) {
                NdDevRepositoryEntryResource entryResource = (NdDevRepositoryEntryResource) resource;
                NdRomEntry entry = entryResource.getRomEntry();
                if (entry != null) {
                    NdLocation childLocation = entry.getLocation();
                    // A child matches when the last component of its own location equals the
                    // wanted name, and the first match wins.
                    if (childLocation
                            .getComponent(childLocation.getComponentLength() - 1)
                            .equals(locations[index])) {
                        if (index == locations.length - 1) {
                            return entryResource;
                        }

                        // Any match short of the last component must be a folder, or the assertion
                        // fails.
                        NdBaseObject.advAssert(resource instanceof NdDevRepositoryFolderResource);
                        return findEntryResource((NdDevRepositoryFolderResource) resource, locations, index + 1);

                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean hasChildren(NdDevRepositoryFolderResource folderResource) {
        // Uses the loaded resource count when it exists; otherwise it asks the workspace directory
        // for its entry count without building resources.
        if (folderResource.areResourcesLoaded()) {
            return folderResource.getResourceCount() > 0;
        }
        try {
            if (!folderResource.isListingAuthorized()) {
                return false;
            }
            NdRomDirectory directory = folderResource.getDirectory();
            if (directory == null) {
                return false;
            }
            return ((NdWorkspaceDirectory) directory.getWorkspaceEntry()).getRepositoryEntries().length > 0;
        } catch (NdRepositoryException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    /**
     * A full refresh that also reopens the project and restores selection and editor.
     */
    @Override
    public void refreshRepository() {
        this.setRefreshEnabled(true);
    }

    /**
     * When the flag is true, the project is reopened and the selection, editor and explorer state
     * are restored after the root reload; when it is false, the project stays closed. Selection,
     * the current editor and the explorer item count are captured first because closing the
     * project and reloading the root discard them.
     */
    @Override
    public void setRefreshEnabled(boolean refreshCanceled) {
        NdDevInnovatorExplorerPanelBase explorerPanel = this.getBuilderFrame().getViewManager().getInnovatorExplorer();
        int itemCount = explorerPanel.getItemCount();
        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        NdLocation projectLocation = null;
        int queryIndex = -1;
        int verificationIndex = -1;
        int diffIndex = -1;
        NdDevResource[] selectedResources = getSelectionManager().getSelectedResources();
        NdLocation[] selectedLocations = new NdLocation[selectedResources.length];
        NdDevRepositoryLocator[] selectedConnectionLocators = new NdDevRepositoryLocator[selectedResources.length];
        for (int i = 0; i < selectedResources.length; i++) {
            NdDevResource resource = selectedResources[i];
            selectedLocations[i] = resource.getAbsoluteLocation();
            selectedConnectionLocators[i] = resource.getRepositoryConnectionGUID();
            // Unsaved query instances are recognized by instance name. The index of the last one
            // of each kind is kept so the matching run command can be replayed instead of
            // reopening a resource.
            if (resource instanceof RomQueryAdvisor.NonPersistentQueryInstance) {
                if ("Verification Template"
                        .equals(((RomQueryAdvisor.NonPersistentQueryInstance) resource).getInstanceName())) {
                    verificationIndex = i;
                } else if ("Comparison Template"
                        .equals(((RomQueryAdvisor.NonPersistentQueryInstance) resource).getInstanceName())) {
                    diffIndex = i;
                } else if ("Query Template"
                        .equals(((RomQueryAdvisor.NonPersistentQueryInstance) resource).getInstanceName())) {
                    queryIndex = i;
                }
            }

        }
        NdDevResourceEditor currentEditor = getSelectionManager().getCurrentEditor();
        NdLocation editorLocation = currentEditor != null ? currentEditor.getEditedResource().getAbsoluteLocation()
                : null;
        NdDevRepositoryLocator editedLocator = currentEditor != null ? currentEditor.getEditedResource()
                .getRepositoryConnectionGUID() : null;
        getSelectionManager().clearEditorSelection();
        if (projectResource != null) {
            projectLocation = projectResource.getStorageContainerAbsoluteLocation();
            getProjectManager2().closeProject();

        }
        // Reload happens after the project is closed so that no open project resource refers to
        // the old root.
        this.reloadRootResource();
        explorerPanel.expandAll();

        if ((projectLocation != null) && refreshCanceled) {
            try {
                NdRomEntry entry = this.rootResource.getDirectory().lookupEntry(projectLocation);
                if (entry != null) {
                    getProjectManager2().openProjectOnly((NdRomProject) entry, true);
                } else {
                    this.getDialogFactory().showInformationDialog(this.getBuilderFrame(),
                            NdStrings.formatWithOneArg("ProjectDoesNotExist", projectLocation));
                }
            } catch (NdRomException e) {
                this.showException(e);
            }
        }

        if (refreshCanceled) {
            if (selectedLocations != null) {
                for (int i = 0; i < selectedLocations.length; i++) {
                    // Selection entries at a recorded query index re-run their command; every
                    // other entry is reselected through openResourceAt.
                    if (i == queryIndex) {
                        this.getBuilderContext().getCommandManager().getQueryCommands().getRunQueryCommand()
                                .executeCommand();
                    } else if (i == verificationIndex) {
                        this.getBuilderContext().getCommandManager().getVerificationCommands()
                                .getRunVerificationCommand().executeCommand();
                    } else if (i == diffIndex) {
                        this.getBuilderContext().getCommandManager().getQueryCommands().getRunDiffCommand()
                                .executeCommand();
                    } else {
                        this.openResourceAt(selectedConnectionLocators[i], selectedLocations[i]);
                    }
                }
            }
            if (editorLocation != null) {
                // The editor's command is re-run only when its kind was among the selected query
                // instances and the editor is of the matching class; otherwise the edited resource
                // is reselected.
                if ((verificationIndex != -1)
                        && (currentEditor instanceof NdDevRomVerificationQueryInstanceResourceEditor)) {
                    this.getBuilderContext().getCommandManager().getVerificationCommands()
                            .getRunVerificationCommand().executeCommand();
                } else if ((diffIndex != -1)
                        && (currentEditor instanceof NdDevRomDiffQueryInstanceResourceEditor)) {
                    this.getBuilderContext().getCommandManager().getQueryCommands().getRunDiffCommand()
                            .executeCommand();
                } else if ((queryIndex != -1)
                        && (currentEditor instanceof NdDevRomQueryInstanceResourceEditor)) {
                    this.getBuilderContext().getCommandManager().getQueryCommands().getRunQueryCommand()
                            .executeCommand();
                } else {
                    this.openResourceAt(editedLocator, editorLocation);
                }
            }
            // Uses the item count taken before the refresh: 0 reloads the explorer content, 1
            // shows its context menu.
            if (itemCount == 0) {
                this.getBuilderFrame().getViewManager().getInnovatorExplorer().reloadContent();
            } else if (itemCount == 1) {
                this.getBuilderFrame().getViewManager().getInnovatorExplorer().showContextMenu();
            }
            this.getNavigator().refreshView();
            this.getBuilderFrame().getViewManager().getInnovatorExplorer().clearSelection();
        }

    }

    /** The frame's explorer panel, as the project commands name it. */
    private NdDevInnovatorExplorerPanelBase getNavigator() {
        return getBuilderFrame().getProjectPanel();
    }

    /**
     * Requires an active connection. The old root's resources are cleared and the directory
     * entries and cached version status are reset. A reset failure is shown, and a fresh root
     * resource is still built over the same directory.
     */
    @Override
    public void reloadRootResource() {
        NdRomConnectionContext connectionContext = this.connectionManager.getConnectionContext();
        NdRomVersioningDirectory directory = (NdRomVersioningDirectory) connectionContext.getRoot();
        this.rootResource.clearResources();
        try {
            directory.resetEntries();
            connectionContext.refreshCachedWorkspaceVersionStatus();
        } catch (NdRomException e) {
            this.showException(e);
        }
        this.rootResource = new NdDevRepositoryRootResource(getResourceManager2(), directory);

    }

    /**
     * Does nothing when no resource is found at the location.
     */
    public void openResourceAt(NdDevRepositoryLocator connectionGuid, NdLocation location) {
        NdDevResource resource = this.findResource(connectionGuid, location, null);
        if (resource != null) {
            getSelectionManager().selectResource(resource);
        }
    }

    /**
     * Looks for the location in the open project's resource tree first, then in the repository
     * tree. A folder found there is returned as is. An item prefers an already open resource, then
     * one built by the resource factory for contextProjectResource, and an internal location
     * narrows the result to a sub-resource.
     */
    public NdDevResource findResource(NdDevRepositoryLocator connectionGuid, NdLocation location,
                                      NdDevProjectResource contextProjectResource) {
        if (location == null) {
            return null;
        }
        NdDevProjectResource projectResource = this.getProjectResource();
        if (projectResource != null) {
            NdDevResource resource = NdDevResourceManager.findResourceAtLocation(projectResource, location);
            if (resource != null) {
                return resource;
            }
        }
        NdDevRepositoryEntryResource romEntryResource = this.getResourceAt(location);
        if (romEntryResource instanceof NdDevRepositoryFolderResource) {
            return romEntryResource;
        }
        if (romEntryResource instanceof NdDevRepositoryItemResource) {
            NdDevRepositoryItemResource itemResource = (NdDevRepositoryItemResource) romEntryResource;
            NdDevResource resource = getResourceManager2().getSelectionManager().findOpenResource(
                    itemResource.getRepositoryConnectionGUID(), itemResource.getAbsoluteLocation());
            if (resource == null) {
                resource = getResourceManager2().getResourceFactory().findRepositoryItemResource(itemResource,
                        contextProjectResource);
            }
            if (resource == null) {
                return null;
            }
            if (location.getInternalLocation() != null) {
                resource = resource.lookupSubResourceAtInternalLocation(location.getInternalLocation());
            }
            return resource;
        }
        return null;
    }

    /**
     * Template resources use their display label content and all other resources use their name,
     * both formatted with "InstanceFileDefaultNameFormat".
     */
    @Override
    public String getDefaultInstanceFileName(NdDevResource templateResource) {
        if (templateResource instanceof NdDevTemplateResource) {
            return NdStrings.formatWithOneArg("InstanceFileDefaultNameFormat",
                    ((NdDevTemplateResource) templateResource).getDisplayLabelContent());
        }
        return NdStrings.formatWithOneArg("InstanceFileDefaultNameFormat", templateResource.getName());

    }

    @Override
    public String getDefaultInstanceFileName(NdDecisionMetaphorDescriptor descriptor) {
        return NdStrings.formatWithOneArg("InstanceFileDefaultNameFormat", descriptor.getDescriptorName());
    }

    /**
     * Returns null for resources without a repository entry; the cast throws if the resource
     * manager maps the entry to a non-item resource.
     */
    public NdDevRepositoryItemResource getRepositoryItemResource(NdDevResource resource) {
        NdRomEntry entry = resource.getRomEntry();
        if (entry != null) {
            return (NdDevRepositoryItemResource) getResourceManager2().getResourceFor(entry);
        }
        return null;
    }

    /**
     * A null template gives a resource with a null instantiation. A default value failure that
     * still carries a partial instantiation uses it, and without one the failure is rethrown.
     */
    @Override
    public NdDevInnovatorInstanceFileResource createInstanceFileResource(NdTemplate template, String fileName,
                                                                         boolean fillParameters) throws NdTemplateException, NdDefaultValueException {
        NdPromInstance defaultInstantiation = null;
        if (template != null) {
            try {
                defaultInstantiation = (NdPromInstance) template.generateInstantiation(fillParameters, true);
            } catch (NdDefaultValueException e) {
                defaultInstantiation = (NdPromInstance) e.getInstantiationElement();
                if (defaultInstantiation == null) {
                    throw e;
                }
            }
        }
        NdDevInnovatorInstanceFileResource resultResource = new NdDevInnovatorInstanceFileResource(
                getResourceManager2(), defaultInstantiation);
        resultResource.setName(fileName);
        return resultResource;

    }

    /**
     * Folder name dialog that refuses to close on OK while the entered name is invalid;
     * currentParent is the folder being named and parentFolder is the folder that will contain it.
     */
    private class RepositoryFolderNameDialog extends FolderNameDialog {
        private NdDevRepositoryFolderResource currentParent;
        private NdDevRepositoryFolderResource parentFolder;

        public RepositoryFolderNameDialog(String title, String folderName, NdDevRepositoryFolderResource currentParent,
                                          NdDevRepositoryFolderResource parentFolder) {
            super(NdDevRepositoryManager.this.getBuilderFrame(), NdDevRepositoryManager.this.getBuilderContext().getDialogs(), title,
                    folderName);
            this.currentParent = currentParent;
            this.parentFolder = parentFolder;
        }

        @Override
        protected boolean confirmClosing(int option) {
            if (!super.confirmClosing(option)) {
                return false;
            }
            // Validation applies to option 0 only, so other choices close without a name check. A
            // nonzero validity code keeps the dialog open after an information message.
            if (option == 0) {
                int code = NdDevRepositoryManager.this
                        .getNameManager()
                        .checkNameValidity(new NdTextContent(this.getEnteredName()), this.currentParent, this.parentFolder, true, false);
                if (code != 0) {
                    NdDevRepositoryManager.this
                            .getDialogFactory()
                            .showInformationDialog(
                                    this,
                                    NdStrings.formatWithOneArg("FolderNameInvalid", this.getEnteredName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * If the open project has a project folder at the parent's location, it becomes the parent, so
     * the new folder is a project folder. The resource found there must be an
     * NdDevProjectFolderResource or the cast throws. The folder is added and announced only after
     * OK, and null means the dialog was cancelled.
     */
    @Override
    public NdDevRepositoryFolderResource createFolder(NdDevRepositoryFolderResource parentFolder) {
        if (!(parentFolder instanceof NdDevProjectFolderResource)) {
            NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
            if (projectResource != null) {
                NdDevRepositoryFolderResource projectFolder = (NdDevProjectFolderResource) projectResource
                        .findResourceByLocation(parentFolder.getAbsoluteLocation());
                if (projectFolder != null) {
                    parentFolder = projectFolder;
                }
            }
        }
        NdTextContent defaultFolderName = getNameManager().generateUniqueName(
                new NdTextContent(NdDevProjectCommands.defaultNewFolderName), parentFolder);
        NdDevRepositoryFolderResource newFolder;
        if (parentFolder instanceof NdDevProjectFolderResource) {
            newFolder = new NdDevProjectFolderResource(getResourceManager2());
        } else {
            newFolder = new NdDevRepositoryFolderResource(getResourceManager2());
        }
        RepositoryFolderNameDialog dialog = new RepositoryFolderNameDialog(
                NdStrings.getString("FolderNameDialogPrompt"), defaultFolderName.toString(), newFolder, parentFolder);
        if (dialog.showDialog2() == RepositoryFolderNameDialog.OK_BUTTON) {
            newFolder.setName(new NdTextContent(dialog.getEnteredName()));
            parentFolder.addResource(newFolder);
            this.getResourceChannel().fireFlagEvent(this, newFolder, false);
            return newFolder;
        }
        return null;
    }

    /**
     * Same parent substitution as createFolder, but the given name is used as is, with no
     * uniqueness or validity check.
     */
    @Override
    public NdDevRepositoryFolderResource createFolderNamed(NdDevRepositoryFolderResource parentFolder, String name) {
        if (!(parentFolder instanceof NdDevProjectFolderResource)) {
            NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
            if (projectResource != null) {
                NdDevRepositoryFolderResource projectFolder = (NdDevProjectFolderResource) projectResource
                        .findResourceByLocation(parentFolder.getAbsoluteLocation());
                if (projectFolder != null) {
                    parentFolder = projectFolder;
                }
            }
        }
        NdDevRepositoryFolderResource newFolder;
        if (parentFolder instanceof NdDevProjectFolderResource) {
            newFolder = new NdDevProjectFolderResource(getResourceManager2());
        } else {
            newFolder = new NdDevRepositoryFolderResource(getResourceManager2());
        }
        newFolder.setName(name);
        parentFolder.addResource(newFolder);
        this.getResourceChannel().fireFlagEvent(this, newFolder, false);
        return newFolder;
    }

    /**
     * False when no manager or context exists; isInMemoryRepositoryConnection below computes the
     * same value.
     */
    @Override
    public boolean isInMemory() {
        boolean isInMemory = false;
        if (this.connectionManager != null) {
            NdRomConnectionContext connectionContext = this.connectionManager.getConnectionContext();
            if (connectionContext != null) {
                isInMemory = connectionContext.isInMemoryRepository();
            }
        }
        return isInMemory;
    }

    @Override
    public boolean isInMemoryRepositoryConnection() {
        boolean isInMemory = false;
        if (this.connectionManager != null) {
            NdRomConnectionContext connectionContext = this.connectionManager.getConnectionContext();
            if (connectionContext != null) {
                isInMemory = connectionContext.isInMemoryRepository();
            }

        }
        return isInMemory;
    }

    @Override
    public boolean isFileNotFound(NdWrappedException e) {
        return NdIdeRepositorySupport.isFileNotFoundException(e);
    }

    /**
     * Unwraps e to its original cause and adds the missing location from any of three shapes: a
     * direct not-found failure, one nested in a file entry failure, or a version failure whose
     * per-entry exceptions pair with locations by index.
     */
    @Override
    public void collectMissingLocations(NdWrappedException e, Vector missingLocations) {
        Throwable throwable = NdWrappedExceptionSupport.getOriginalSourceThrowable(e);
        if (throwable instanceof NdRepositoryEntryNotFoundException) {
            missingLocations.addElement(((NdRepositoryEntryNotFoundException) throwable).getLocation());
        } else {
            if (throwable instanceof NdFileEntryRepositoryException) {
                Throwable sourceThrowable = ((NdFileEntryRepositoryException) throwable)
                        .getSourceThrowable();
                if (sourceThrowable instanceof NdRepositoryEntryNotFoundException) {
                    missingLocations.addElement(((NdRepositoryEntryNotFoundException) sourceThrowable)
                            .getLocation());
                }
            } else {
                if (throwable instanceof NdRepositoryVersionException) {
                    NdRepositoryVersionException rve = (NdRepositoryVersionException) throwable;
                    Exception[] exceptions = rve.getExceptions();
                    NdLocation[] locations = rve.getLocations();
                    if (exceptions != null) {
                        for (int i = 0; i < exceptions.length; i++) {
                            Exception innerException = exceptions[i];
                            if (innerException instanceof NdRepositoryEntryNotFoundException) {
                                missingLocations.addElement(((NdRepositoryEntryNotFoundException) innerException)
                                        .getLocation());
                            }
                            if ((innerException instanceof NdWrappedException)) {
                                if (isFileNotFound((NdWrappedException) innerException)) {
                                    missingLocations.addElement(locations[i]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads through the builder context's repositories rather than this manager's fields, and
     * needs a repository config to be present.
     */
    @Override
    public NdSecurityConfig getSecurityConfig() {
        return getBuilderContext().getRepositories().getConnectionContext().getWorkspace().getRepositoryConfig()
                .getSecurityConfig();
    }

    /**
     * Entries without a repository entry are ignored. Otherwise the entry's current protection is
     * flipped, for example protected becomes unprotected, across the whole subtree.
     */
    @Override
    public void toggleProtection(NdDevResource resource) {
        NdRomEntry romEntry = resource.getRomEntry();
        if (romEntry == null) {
            return;
        }
        try {
            boolean isVersioningActive = getBuilderContext().getVersioning().isVersionCheckEnabled();
            setResourceProtected(resource, !romEntry.isProtected(), isVersioningActive);
        } catch (NdRomException e) {
            getInnovatorExceptionManager().handleException(e);
        }
    }

    /**
     * Folders can always change. Under version checking, an item changes only when it is checked
     * out or was created locally by this user, and when either version lookup returns null the
     * item stays unchanged. Children are visited whether or not this resource changed.
     */
    private void setResourceProtected(NdDevResource resource, boolean protect, boolean isVersioningActive) {
        boolean isCollection = resource instanceof NdDevRepositoryFolderResource;
        boolean enabled = !isVersioningActive || isCollection;
        if (isVersioningActive && !enabled) {
            NdRepositoryVersionResultSet versionResultSet = getVersioningManager().getVersionResultSet(resource);
            NdRepositoryEntryLockInfo lockInfo = getVersioningManager().getLockInfo(resource);
            if ((versionResultSet != null) && (lockInfo != null)) {
                boolean checkedOutByThisUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo);
                boolean locallyCreatedByThisUser = NdRepositorySupport.isLocallyCreatedByThisUser(versionResultSet);
                enabled = checkedOutByThisUser || locallyCreatedByThisUser;
            }
        }
        if (enabled) {
            NdRomEntry romEntry = resource.getRomEntry();
            if (isCollection) {
                try {
                    NdDevRepositoryFolderResource folderResource = (NdDevRepositoryFolderResource) resource;
                    // Folder status is refreshed only when the folder belongs to the active
                    // workspace, compared by identity, and versioning is allowed. If
                    // canProcessFolder refuses, the method returns before visiting the folder's
                    // children.
                    boolean isProjectFolder = getRepositoryManager().getConnectionContext()
                            .getWorkspace() == folderResource.getDirectory().getWorkspace();
                    boolean shouldUpdateStatus = isProjectFolder && getVersioningManager().isVersioningAllowed();
                    if (shouldUpdateStatus && !getVersioningManager().canProcessFolder(folderResource)) {
                        return;
                    }
                    ((NdRomMutableDirectory) folderResource.getDirectory()).setProtected(protect,
                            getVersioningManager().getProtectionOption(romEntry));
                    if (shouldUpdateStatus) {
                        getVersioningManager().refreshFolderStatus(folderResource);
                    }
                } catch (NdRomException e) {
                    getInnovatorExceptionManager().handleException(e);
                }
            } else if (romEntry instanceof NdRomMutableItem) {
                NdRomMutableItem mutableItem = (NdRomMutableItem) romEntry;
                try {
                    mutableItem.setProtected(protect);
                } catch (NdRomException e) {
                    getInnovatorExceptionManager().handleException(e);
                }
            }
        }
        NdDevResource[] childResources = getChildResources(resource);
        for (int i = 0; i < childResources.length; i++) {
            setResourceProtected(childResources[i], protect, isVersioningActive);
        }
    }

    /**
     * Returns false without a connection, workspace, config or security config. Otherwise an open
     * project resource must exist, and the method checks the project and then each referenced
     * folder's subtree.
     */
    @Override
    public boolean isProjectProtected() throws NdRomException {
        if (this.connectionManager == null) {
            return false;
        }
        NdWorkspace workspace = this.connectionManager.getWorkspace();
        if (workspace == null) {
            return false;
        }
        NdRepositoryConfig config = workspace.getRepositoryConfig();
        if (config == null) {
            return false;
        }
        if (config.getSecurityConfig() == null) {
            return false;
        }
        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        if (projectResource.isProtected()) {
            return true;
        }
        NdDevResource[] folderReferences = projectResource.getResources(NdDevProjectFolderReferenceResource.class);
        for (int i = 0; i < folderReferences.length; i++) {
            NdDevProjectFolderResource folderResource = ((NdDevProjectFolderReferenceResource) folderReferences[i])
                    .getFolderResource();
            if (folderResource != null) {
                if (hasProtectedResource(folderResource)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first, returning at the first protected resource found.
     */
    public boolean hasProtectedResource(NdDevResource resource) throws NdRomException {
        if (resource.isProtected()) {
            return true;
        }
        NdDevResource[] childResources = getChildResources(resource);
        for (int i = 0; i < childResources.length; i++) {
            if (hasProtectedResource(childResources[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instance files other than global structured instances have their global structured instances
     * as children, and folders have their loaded resources. Everything else, including the
     * structured instances themselves, has none, which ends the recursion of the protection walks.
     */
    protected NdDevResource[] getChildResources(NdDevResource resource) {
        NdDevResource[] resources;
        if ((resource instanceof NdDevInnovatorInstanceFileResource)
                && !(resource instanceof NdDevGlobalStructuredInstanceResource)) {
            NdDevGlobalStructuredInstanceResource[] structuredInstanceResources = NdDevResourceManager
                    .getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource) resource);
            if (structuredInstanceResources.length > 0) {
                resources = structuredInstanceResources;
            } else {
                resources = new NdDevResource[0];
            }
        } else if (resource instanceof NdDevRepositoryFolderResource) {
            resources = resource.getResources();
        } else {
            resources = new NdDevResource[0];
        }
        return resources;
    }

    /**
     * False when no connection is active.
     */
    @Override
    public boolean isPrivileged() {
        boolean isPrivileged = false;
        if (getBuilderContext().getRepositories().isConnected()) {
            isPrivileged = getBuilderContext().getRepositories().getConnectionContext().getWorkspace()
                    .isAuthenticatedUserPrivileged();
        }
        return isPrivileged;
    }

    /**
     * Requires an open project; without one there is no authorization manager.
     */
    @Override
    public boolean hasAuthorizationManager() {
        NdDevProjectResource projectResource = getProjectResource();
        if (projectResource == null) {
            return false;
        }
        return projectResource.getPromProject().getRomConnectionContext().getPromAuthorizationManager() != null;
    }

    /**
     * With no authorization manager every request passes silently; otherwise the manager throws on
     * denial.
     */
    @Override
    public void checkAuthorization(NdPromAuthorizationRequest authorizationRequest)
            throws NdPromAuthorizationException {
        if (!hasAuthorizationManager()) {
            return;
        }
        getProjectResource().getPromProject().getRomConnectionContext().getPromAuthorizationManager()
                .checkPromAuthorizationRequest(authorizationRequest);
    }

    public static NdVersioningRepositoryConnection createVersioningConnection(NdRepositoryConnection connection,
                                                                              NdInstantiation instance) throws NdTemplateException {
        return NdRomFactory.createVersioningRepositoryConnection(connection, instance);
    }

    /**
     * Returns the empty string when the connection arguments have no repository folder entry.
     */
    @Override
    public String getRepositoryFolder() {
        Hashtable connectionArgs = getConnectionContext().getRepositoryConnection().getConnectionArgs();
        if (connectionArgs.get("com_quarilix_repository_repositoryfolder") != null) {
            return (String) connectionArgs.get("com_quarilix_repository_repositoryfolder");
        }
        return "";


    }


}
