/*
 * Runs a wizard that creates a repository connection instance in the parent context's project. The
 * first page picks a name and type. A file type then goes to a workspace location page, and
 * database, LDAP and MongoDB go to an instance editor page. accept turns the chosen type's
 * connection template into an instance under the Connections resource and keeps it in
 * connectionResource. A later call with a different name or template discards and rebuilds it.
 * Finishing saves the instance, adjusting its credentials and notifying listeners. Closing instead
 * removes and disposes any instance that was built.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.wizards.WizardItem;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.ide.integration.NdIdeWorkspaceConnectionRegistryCallback;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdWorkspaceConnectionEvent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.credentials.NdBaseCredentialsProviderUtil;
import com.quarilix.util.crypto.NdEncryptionCipherException;
import com.quarilix.util.crypto.NdEncryptionManager;
import com.quarilix.util.crypto.PasswordEncryptor;

public class NdDevNewRepositoryConnectionWizard extends NdDevRepositoryAbstractWizard {
    /**
     * These localized labels are compared with the first page's getWorkspaceType result, so type
     * checks must use these constants, not literal English words.
     */
    static final String fileTypeLabel = NdStrings.getString("File");

    static final String databaseTypeLabel = NdStrings.getString("Database");

    static final String mongoTypeLabel = NdStrings.getString("MongoDB");

    static final String ldapTypeLabel = NdStrings.getString("LDAP");
    private NdDevConnectionNamePage connectionNamePage;
    private NdDevWorkspaceLocationPage workspaceLocationPage;
    private NdDevInstanceEditorWizardPage instanceEditorPage;
    /**
     * Null until accept builds an instance, and null again after a failed rebuild or doClose.
     */
    private NdDevInnovatorInstanceFileResource connectionResource;

    public NdDevNewRepositoryConnectionWizard(NdAdvisorBuilderContext builderContext) {
        super(builderContext);

        // Disables the wizard's cancel option.
        setAllowCancel(false);
        this.connectionNamePage = new NdDevConnectionNamePage(this, builderContext);
        setCurrentPage(this.connectionNamePage);

        this.workspaceLocationPage = new NdDevWorkspaceLocationPage(this, builderContext);
        setCurrentPage(this.workspaceLocationPage);

        this.instanceEditorPage = new NdDevInstanceEditorWizardPage(this, builderContext);
        setCurrentPage(this.instanceEditorPage);

        setHelpButtonVisible(true);
    }

    protected String getTestName() {
        return "NewRepositoryConnection";
    }

    public NdDevInnovatorInstanceFileResource getConnectionResource() {
        return this.connectionResource;
    }

    /**
     * If the existing instance has the same name and template it is kept. Otherwise it is
     * detached, disposed and announced before a new one is built. Example: the user picks
     * Database, goes back and picks LDAP; the template name differs, so the database instance is
     * torn down. Every failure path shows an error and leaves connectionResource null.
     */
    private void createConnectionInstance(String connectionName, String templateName) {
        if (this.connectionResource != null) {
            if ((this.connectionResource.getName().equals(connectionName)) && (this.connectionResource.getIdeTemplateName().equals(templateName))) {
                return;
            }

            this.connectionResource.getParentResource().removeResource(this.connectionResource);
            this.connectionResource.dispose();
            getBuilderContext().getResourceEvents().fireResourceEvent(this, this.connectionResource);
            this.connectionResource = null;
        }

        NdDevInnovatorInstanceFileResource newResource = null;
        NdAdvisorBuilderContext parentContext;
        try {
            // Fetching the parent context can fail when the system repository is unavailable. That
            // is reported with its own message, and no instance is built.
            parentContext = getBuilderContext().getParentContext();
        } catch (NdRomException romException) {
            showCreateError(NdStrings.getString("CreateConnectionInstanceFailed_SystemRepUnavailable"));
            return;
        }

        NdDevProjectResource projectResource = parentContext.getProjectManager().getProjectResource();
        // These ids match getLocationName and getRootResourceId.
        NdDevResource connectionTemplatesResource = projectResource.getResourceById("Connection Templates");
        NdDevResource connectionsResource = projectResource.getResourceById("Connections");

        // The template is looked up by name and must be a template resource; any other resource
        // type with that name counts as not found.
        NdDevResource child = connectionTemplatesResource.lookupResourceByName(templateName, NdDevTemplateResource.class);
        if (child == null) {
            String msg = NdStrings.getFormattedString("CreateConnectionInstanceFailed_TemplateNotFound", templateName);
            showCreateError(msg);
            return;
        }

        NdPromTemplate template = (NdPromTemplate) child.getWrappedObject();
        NdPromInstance newObject = null;
        try {
            newObject = (NdPromInstance) template.generateInstantiation(true, true);
        } catch (Exception e) {
            String msg = NdStrings.getFormattedString("CreateConnectionInstanceFailed", e.getMessage());
            showCreateError(msg);
            return;
        }

        // Both the instance object and its file resource carry the connection name.
        newObject.setName(connectionName);
        newResource = new NdDevInnovatorInstanceFileResource(parentContext.getResources(), newObject);
        newResource.setName(connectionName);

        connectionsResource.addResource(newResource);
        // The flag event is fired on the parent context, because that context owns the Connections
        // resource the instance was added to.
        parentContext.getResourceEvents().fireFlagEvent(this, newResource, false);
        this.connectionResource = newResource;
    }

    private void showCreateError(String message) {
        NdDialogFactory.showMessageDialog(this, message, NdStrings.getString("CreateConnectionFailedTitle"), 0);
    }

    /**
     * Opens and then closes a real workspace connection from the current instance, with a
     * credentials provider tied to this wizard's frame. Any exception is reported in a failure
     * dialog; the success dialog is shown only if opening got through.
     */
    public void testConnection() {
        boolean success = false;
        try {
            NdPromInstance instance = this.connectionResource.getInstance();

            NdDialogCredentialsProvider credentialsProvider = new NdDialogCredentialsProvider(NdUtil.getFrame(this), getBuilderContext()
                    .getBuilderArgs());

            NdWorkspace workspace = NdRepositoryFactory.newWorkspace(NdRomFactory.newWorkspaceConnection(instance, getBuilderContext()
                    .getClassLoading()), credentialsProvider);
            workspace.openConnection(0);
            success = true;
            workspace.closeConnection();
        } catch (Exception e) {
            NdDialogFactory.showMessageDialog(this, NdStrings.getFormattedString("TestConnectionFailedMsg", e.getMessage()),
                    NdStrings.getString("TestConnectionFailedTitle"), 0);
        }

        if (success)
            NdDialogFactory.showMessageDialog(this, NdStrings.getString("TestConnectionSuccessMsg"), NdStrings
                    .getString("TestConnectionSuccessTitle"), 1);
    }

    /**
     * Credentials that are not set to persist are cleared before anything is stored, and those
     * failures only warn. Only a failed store of the storage container stops the save (returns
     * false). Caching credentials and notifying the registry follow.
     */
    private boolean saveConnection() {
        NdInstantiation instance = this.connectionResource.getInstance();

        try {
            // Repository credentials and workspace credentials are checked and cleared separately.
            // A failure in one only warns and does not stop the other.
            if (!NdDevRepositoryManager.persistsCredentials(instance)) {
                NdDevRepositoryManager.clearCredentials(instance);
            }
        } catch (NdTemplateException te) {
            getBuilderContext().getDialogs().showWarningDialog(this,
                    NdStrings.getFormattedString("ErrorClearingRepositoryCredentials", te.getMessage()));
        }
        try {
            if (!NdDevRepositoryManager.persistsWorkspaceCredentials(instance)) {
                NdDevRepositoryManager.clearWorkspaceCredentials(instance);
            }
        } catch (NdTemplateException te) {
            getBuilderContext().getDialogs().showWarningDialog(this,
                    NdStrings.getFormattedString("ErrorClearingWorkspaceCredentials", te.getMessage()));
        }

        NdDevResource storageContainer = this.connectionResource.getStorageContainer();
        String connectionType = connectionNamePage.getWorkspaceType();
        try {
            // Encryption happens only when at least one kind of credential persists and the type
            // is neither database nor MongoDB. Example: a file connection that persists workspace
            // credentials has both stored passwords rewritten through the encryption manager.
            if ((NdDevRepositoryManager.persistsWorkspaceCredentials(instance) || NdDevRepositoryManager.persistsCredentials(instance))
                    && !databaseTypeLabel.equals(connectionType) && !mongoTypeLabel.equals(connectionType)) {
                NdEncryptionManager encryptionManager = this.connectionResource.getPromItem().getProject().getWorkspace()
                        .getEncryptionManager();

                // Each password is rewritten only if present. Without an encryption manager it is
                // written back unchanged.
                String password = NdRomFactory.getInstancePassword(instance, "com_quarilix_repository_workspacepassword");
                if (password != null) {
                    NdRomFactory
                            .setInstancePassword(
                                    instance,
                                    "com_quarilix_repository_workspacepassword",
                                    encryptionManager != null ? PasswordEncryptor.encrypt(encryptionManager,
                                            password) : password);
                }

                password = NdRomFactory.getInstancePassword(instance, "com_quarilix_repository_password");
                if (password != null)
                    NdRomFactory
                            .setInstancePassword(
                                    instance,
                                    "com_quarilix_repository_password",
                                    encryptionManager != null ? PasswordEncryptor.encrypt(encryptionManager,
                                            password) : password);
            }
        } catch (NdTemplateException tex) {
            getBuilderContext().getDialogs().showWarningDialog(this,
                    NdStrings.getFormattedString("ErrorEncryptConnectionCredentials", tex.getMessage()));
        } catch (NdEncryptionCipherException tex) {
            getBuilderContext().getDialogs().showWarningDialog(this,
                    NdStrings.getFormattedString("ErrorEncryptConnectionCredentials", tex.getMessage()));
        }

        try {
            // This is the step whose failure makes the method return false. doFinish then skips
            // the success message.
            getBuilderContext().getParentContext().getResources().deleteResource(storageContainer);
        } catch (NdRomException e) {
            getBuilderContext().getQueryManager().showException(e);
            return false;
        }

        try {
            // Credentials are cached from a new connection built from the instance. A failure is
            // only shown, and the save still counts as successful.
            NdBaseCredentialsProviderUtil.setCachedCredentials(NdRomFactory.newWorkspaceConnection(this.connectionResource.getInstance()));
        } catch (NdRomException e) {
            getBuilderContext().getQueryManager().showException(e);
        }

        // The registry is notified, with the instance's display name, only when the builder args
        // ask for it and a callback is available.
        if (getBuilderContext().getBuilderArgs().shouldNotifyConnections()) {
            NdIdeWorkspaceConnectionRegistryCallback connectionsCallback = getBuilderContext().getBuilderArgs()
                    .getConnectionRegistryProvider().getWorkspaceConnectionRegistryCallback();
            if (connectionsCallback != null) {
                connectionsCallback.notifyConnectionAdded(new NdWorkspaceConnectionEvent(this, instance.getDisplayName()));
            }

        }
        return true;
    }

    /**
     * Acts only when leaving the first page. The file type goes to the location page. Every other
     * type goes to the editor page with a description; the final else covers LDAP and any
     * unrecognized type. Next is disabled after either move.
     */
    public void nextPage() {
        if (getCurrentPage() == this.connectionNamePage) {
            String connectionType = connectionNamePage.getWorkspaceType();
            if (fileTypeLabel.equals(connectionType)) {
                goToPage(this.workspaceLocationPage);
            } else {
                String description = null;
                if (mongoTypeLabel.equals(connectionType)) {
                    description = NdStrings.getString("MongoDBWorkspaceDetailsPageDescription");
                } else if (databaseTypeLabel.equals(connectionType)) {
                    description = NdStrings.getString("DbWorkspaceDetailsPageDescription");
                } else {
                    description = NdStrings.getString("LdapWorkspaceDetailsPageDescription");
                }

                this.instanceEditorPage.setDescription(description);

                goToPage(this.instanceEditorPage);
            }
            getNextButton().setEnabled(false);
        }
    }

    public void previousPage() {
        WizardPage currentPage = getCurrentPage();
        // Back works only from the two second-step pages, and both lead to the first page.
        if ((currentPage == this.workspaceLocationPage) || (currentPage == this.instanceEditorPage))
            goToPage(this.connectionNamePage);
    }

    public void doFinish() {
        // The success message appears only when an instance exists and the save succeeds. The base
        // finish and releasePages run either way.
        if ((this.connectionResource != null) && (saveConnection())) {
            String msg = NdStrings.getFormattedString("SuccessfullyCreatedConnection", this.connectionResource.getName());
            NdDialogFactory.showMessageDialog(this, msg, NdStrings.getString("MessageDialogTitle"), 1);

        }

        super.doFinish();

        releasePages();
    }

    /**
     * The unsaved instance is torn down the same way createConnectionInstance discards an outdated
     * one, so nothing is left in Connections.
     */
    public void doClose() {
        if (this.connectionResource != null) {
            this.connectionResource.getParentResource().removeResource(this.connectionResource);
            this.connectionResource.dispose();
            getBuilderContext().getResourceEvents().fireResourceEvent(this, this.connectionResource);
            this.connectionResource = null;
        }

        super.doClose();
    }

    public void close() {
        releasePages();

        super.close();
    }

    /**
     * Resets the directory picker and drops the name and location page references; the instance
     * editor page is kept.
     */
    public void releasePages() {
        this.workspaceLocationPage.resetDirectoryPicker();
        this.workspaceLocationPage = null;
        this.connectionNamePage = null;
    }

    /**
     * For the first page, the database, LDAP and MongoDB types build an instance from a fixed
     * template name and hand it to the editor page. They accept only if the instance was built.
     * The file type accepts at once and leaves creation to the location page. Items other than the
     * three pages are rejected.
     */
    public boolean accept(WizardItem item) {
        if (item == this.connectionNamePage) {
            String connectionType = this.connectionNamePage.getWorkspaceType();
            if (connectionType.equals(databaseTypeLabel)) {
                createConnectionInstance(this.connectionNamePage.getConnectionName(), "Database Repository (no versioning or shared workspace)");
                this.instanceEditorPage.setResource(this.connectionResource);

                return this.connectionResource != null;
            }
            if (connectionType.equals(ldapTypeLabel)) {
                createConnectionInstance(this.connectionNamePage.getConnectionName(), "LDAP Repository (no versioning or shared workspace)");
                this.instanceEditorPage.setResource(this.connectionResource);

                return this.connectionResource != null;
            }
            if (connectionType.equals(mongoTypeLabel)) {
                createConnectionInstance(this.connectionNamePage.getConnectionName(), "MongoDB Repository (with Authorization manager)");
                this.instanceEditorPage.setResource(this.connectionResource);

                return this.connectionResource != null;
            }
            return true;
        }
        if ((item != this.workspaceLocationPage) && (item != this.instanceEditorPage)) {
            return false;
        }
        try {
            // The call is made only as a check that the parent context's project can be reached.
            // If it throws, the error is shown and the page is rejected.
            getBuilderContext().getParentContext().getProjectManager().getProjectResource();
        } catch (NdRomException ex) {
            getBuilderContext().getQueryManager().showException(ex);
            return false;
        }

        // For the file type, the template name comes from the location page's repository type. The
        // page's settings are then written into the new instance.
        if ((item == this.workspaceLocationPage) && (this.connectionNamePage.getWorkspaceType().equals(fileTypeLabel))) {
            createConnectionInstance(this.connectionNamePage.getConnectionName(), this.workspaceLocationPage.getRepositoryType());
            if (this.connectionResource == null) {
                return false;
            }
            this.workspaceLocationPage.storeSettings(this.connectionResource);
        }

        return true;
    }

    protected Object[] getSelectedItems(WizardItem item) {
        return null;
    }

    protected String[] getInstanceNames(NdDevInstanceSelectionWizardPage page) {
        return null;
    }

    protected String getLocationName(NdDevInstanceSelectionWizardPage page) {
        return "Connection Templates";
    }

    protected String getRootResourceId(NdDevInstanceSelectionWizardPage page) {
        return "Connections";
    }
}
