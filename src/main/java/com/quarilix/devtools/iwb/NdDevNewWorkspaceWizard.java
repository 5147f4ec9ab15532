package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.wizards.WizardItem;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdClassLoadingContext;

import java.awt.Cursor;
import java.awt.Dialog;
import java.io.File;

public class NdDevNewWorkspaceWizard extends NdDevRepositoryAbstractWizard {
    private NdDevInstanceCreationWizardPage creationPage;
    private NdDevInstanceEditorWizardPage editorPage;
    private NdRomConnectionManager connectionManager;

    public NdDevNewWorkspaceWizard(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        setAllowCancel(false);
        // Create and add the creation page
        creationPage = new NdDevInstanceCreationWizardPage(this, builderContext, NdStrings.getString("WorkspaceCreationHelpLabel"), NdStrings.getString("ConnectionInstanceNameLabel"), NdStrings.getString("NewConnectionInstanceName"));
        creationPage.setPageTitle(NdStrings.getString("WorkspaceCreationTitle"));
        setCurrentPage(creationPage);
        editorPage = new NdDevInstanceEditorWizardPage(this, builderContext);
        editorPage.setPageTitle(NdStrings.getString("ConnectionEditingTitle"));
        setCurrentPage(editorPage);
        setHelpButtonVisible(true);
    }

    /**
     * @return The current connection manager.
     */
    public NdRomConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Notification that the specified page is being accepted.
     *
     * @param page The page.
     * @return <code>true</code> to allow the wizard to proceed, <code>false</code> to deny it.
     */
    @Override
    public boolean accept(WizardItem page) {
        if (page == creationPage) {
            try {
                // The template and item type names here must match getLocationName and
                // getRootResourceId. The editor page receives the instance even when it is null, but
                // the wizard only advances when one was created. Any exception is shown and keeps
                // the user on this page.
                NdDevInnovatorInstanceFileResource instance = creationPage.createInstance(getBuilderContext(), "Connection Templates", "Connections");
                editorPage.setResource(instance);
                return instance != null;
            } catch (Exception e) {
                getBuilderContext().getQueryManager().showException(e);
                return false;
            }
        } else if (page == editorPage) {
            NdInstantiation connectionInstance = editorPage.getResource().getInstantiation();
            // without an explicit workspace name, the workspace location must be an empty or new folder
            try {
                // The folder check runs before the wait cursor appears, since it can open an error
                // dialog and stop the wizard before anything is created.
                if (NdDevRepositoryCreationDialog.getWorkspaceName(connectionInstance) == null) {
                    if (!ensureWorkspaceFolder(NdDevRepositoryCreationDialog.getWorkspaceLocation(connectionInstance))) {
                        return false;
                    }
                }
            } catch (NdTemplateException e) {
                hideWaitCursor();
                String err = NdStrings.getFormattedString("CreateWorkspaceFailed", e.getMessage());
                getBuilderContext().getDialogs().showResizableWarningDialog(NdUtil.getFrame(this), err);
                return false;
            }
            // From here on every exit passes through the finally block, so the cursor is reset
            // even if an unchecked exception escapes. The explicit hides before each dialog
            // restore the cursor while that dialog is open.
            showWaitCursor();
            try {
                NdClassLoadingContext loadingContext = getBuilderContext().useClassLoader(null);
                // Create the workspace
                try {
                    // Building the workspace connection, wrapping the repository connection for
                    // versioning, creating the workspace and publishing it form one unit. Any
                    // failure in them ends the step with a warning and returns false.
                    NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(connectionInstance, loadingContext);
                    NdVersioningRepositoryConnection versioningRepositoryConnection = NdDevRepositoryManager.createVersioningConnection(NdRomFactory.newRepositoryConnection(connectionInstance, loadingContext), connectionInstance);
                    NdRomFactory.createWorkspace(workspaceConnection, versioningRepositoryConnection);
                    publishWorkspaceRoot(workspaceConnection, versioningRepositoryConnection);
                } catch (Exception e) {
                    hideWaitCursor();
                    String err = NdStrings.getFormattedString("CreateWorkspaceFailed", e.getMessage());
                    getBuilderContext().getDialogs().showResizableWarningDialog(NdUtil.getFrame(this), err);
                    return false;
                }
                NdAdvisorBuilderContext postAttachContext;
                try {
                    // A failure to reach the parent context's project resource stops the wizard
                    // before credentials are cleared or the connection is saved.
                    postAttachContext = getBuilderContext().getParentContext();
                    postAttachContext.getProjectManager().getProjectResource();
                } catch (NdRomException e) {
                    hideWaitCursor();
                    getBuilderContext().getQueryManager().showException(e);
                    return false;
                }

                boolean credentialRemoved = true;
                // Clear the repository credentials, if necessary
                try {
                    // Credentials are only cleared for connections that do not persist them. A
                    // failure here is reported as a warning and the remaining steps still run.
                    if (!NdDevRepositoryManager.persistsCredentials(connectionInstance)) {
                        NdDevRepositoryManager.clearCredentials(connectionInstance);
                    } else {
                        credentialRemoved = false;
                    }
                } catch (NdTemplateException e) {
                    hideWaitCursor();
                    NdAdvisorBuilderContext context = getBuilderContext();
                    context.getDialogs().showWarningDialog(this, NdStrings.getFormattedString("ErrorClearingRepositoryCredentials", e.getMessage()));
                }
                // Clear the workspace connection credentials, if necessary
                try {
                    // Same rule for the workspace connection credentials, independent of the
                    // repository result above.
                    if (!NdDevRepositoryManager.persistsWorkspaceCredentials(connectionInstance)) {
                        NdDevRepositoryManager.clearWorkspaceCredentials(connectionInstance);
                    } else {
                        credentialRemoved = false;
                    }
                } catch (NdTemplateException e) {
                    hideWaitCursor();
                    NdAdvisorBuilderContext context = getBuilderContext();
                    context.getDialogs().showWarningDialog(this, NdStrings.getFormattedString("ErrorClearingWorkspaceCredentials", e.getMessage()));
                }

                // The connection instance is resolved through the parent context, and the storage
                // container that holds it is what gets saved.
                NdDevResource connectionInstanceResource = postAttachContext.getResources().getResourceFor(connectionInstance);
                NdDevResource storageContainer = connectionInstanceResource.getStorageContainer();
                try {
                    postAttachContext.getResources().saveResource(storageContainer);
                } catch (NdRomException e) {
                    hideWaitCursor();
                    getBuilderContext().getQueryManager().showException(e);
                    return false;
                }
                hideWaitCursor();
                // Show success dialog
                NdAdvisorBuilderContext context = getBuilderContext();
                context.getDialogs().showInformationDialog(this, NdStrings.getFormattedString("SuccessfullyCreatedWorkspace", connectionInstanceResource.getName()));
                return true;
            } finally {
                hideWaitCursor();
            }
        }
        return false;
    }

    private void showWaitCursor() {
        Dialog d = getDialog();
        BuilderContextHelper ch = new BuilderContextHelper(getBuilderContext());
        ch.setWaitCursor(d);
        getCurrentPage().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void hideWaitCursor() {
        Dialog d = getDialog();
        BuilderContextHelper ch = new BuilderContextHelper(getBuilderContext());
        ch.setDefaultCursor(d);
        getCurrentPage().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * In Eclipse mode the connection is registered in a newly created and started context, which
     * is closed again afterwards; otherwise the wizard's own context is used. Repository errors
     * are shown here and not passed on, so the caller still counts the workspace as created.
     */
    private void publishWorkspaceRoot(NdWorkspaceConnection workspaceConnection, NdVersioningRepositoryConnection versioningRepositoryConnection) {
        try {
            NdAdvisorBuilderContext wContext;
            if (getBuilderContext().getBuilderArgs().isEclipse()) {
                wContext = getBuilderContext().getAdvisorManager().createContext(getBuilderContext().getBuilderArgs());
                wContext.startBuild();
            } else {
                wContext = getBuilderContext();
            }
            // The root resource is only registered with versioning when addConnection reports that
            // the connection was added.
            try {
                if (wContext.getRepositories().addConnection(workspaceConnection, versioningRepositoryConnection)) {
                    NdDevRepositoryRootResource root = wContext.getRepositories().getRootResource();
                    wContext.getVersioning().registerRootResource(root);
                }
            } finally {
                if (getBuilderContext().getBuilderArgs().isEclipse()) {
                    wContext.closeBuilder(false, false);
                }
            }
        } catch (NdRomException e) {
            getBuilderContext().getQueryManager().showException(e);
        }
    }


    /**
     * Returns true when the location can hold a new workspace: an existing empty directory, or one
     * that mkdirs could create. A null or blank name, a directory with entries, or a path mkdirs
     * cannot create (such as an existing plain file) shows an error and returns false. The folder
     * is created here, before the workspace itself, so it remains even if a later step fails.
     */
    private boolean ensureWorkspaceFolder(String workspaceFolderName) {
        if (workspaceFolderName == null || workspaceFolderName.trim().length() == 0) {
            showFolderError(NdStrings.getString("WorkspaceFolderNotSpecified"));
            return false;
        }
        workspaceFolderName = workspaceFolderName.trim();
        File workspaceFolder = new File(workspaceFolderName);
        if (workspaceFolder.isDirectory()) {
            String[] files = workspaceFolder.list();
            // list() returns null when the directory cannot be read; that case counts as empty.
            if (files != null && files.length > 0) {
                String err = NdStrings.getFormattedString("WorkspaceFolderHasContents", workspaceFolderName);
                showFolderError(err);
                return false;
            }
        } else if (!workspaceFolder.mkdirs()) {
            String err = NdStrings.getFormattedString("WorkspaceFolderNotCreated", workspaceFolderName);
            showFolderError(err);
            return false;
        }
        return true;
    }

    private void showFolderError(String message) {
        getBuilderContext().getDialogs().showErrorDialog(NdUtil.getFrame(this), message);
    }

    /**
     * Returns the items that appear in the "instance" list of an instance selection wizard page.
     *
     * @param page The wizard page.
     * @return An array of objects from which the user can select (such object are usually of type <code>String</code>, but this isn't required).
     */
    @Override
    protected Object[] listTemplates(NdDevInstanceCreationWizardPage page) {
        // Only the creation page offers choices, namely the private workspace types; every other
        // page gets null.
        if (page == creationPage) {
            return new NdDevSystemRepositoryQuerySupport().getPrivateWorkspaceTypes();
        } else {
            return null;
        }
    }

    /**
     * Returns the names of the existing instances that the user can select from when an instance selection wizard page is made visible.
     *
     * @param page The wizard page.
     * @return An array of instance names.
     */
    @Override
    protected String[] getInstanceNames(NdDevInstanceSelectionWizardPage page) {
        return null;
    }

    /**
     * Returns the name of the template used on the specified wizard page.
     *
     * @param page The wizard page.
     * @return The template name.
     */
    @Override
    protected String getLocationName(NdDevInstanceSelectionWizardPage page) {
        // Must stay equal to the template name passed to createInstance in accept.
        return "Connection Templates";
    }

    /**
     * Returns the name of the type of item represented by the collection of data managed by an instance creation wizard page.
     *
     * @param page The wizard page.
     * @return An item type name (e.g. <code>Rules</code>).
     */
    @Override
    protected String getRootResourceId(NdDevInstanceSelectionWizardPage page) {
        // Must stay equal to the item type name passed to createInstance in accept.
        return "Connections";
    }

    /**
     * Returns the connection instance that was edited by this wizard.
     *
     * @return A <code>NdDevInnovatorInstanceFileResource</code>.
     */
    public NdDevInnovatorInstanceFileResource getEditedInstance() {
        return editorPage.getResource();
    }
}
