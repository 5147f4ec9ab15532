/*
 * A wizard page that copies a workspace from a repository connection the user picks in a list
 * panel into the current repository's storage workspace. The copy runs during validatePage, which
 * wraps it in a log operation, shows any exception and refreshes the repositories only on success.
 * NdDevImportWizard also calls importWorkspace directly with an already mapped connection.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.util.NdClassLoadingContext;

import javax.swing.border.EmptyBorder;
import java.awt.BorderLayout;

public class NdDevImportWorkspaceFromRepositoryPage extends AbstractWizardPage {
    private NdAdvisorBuilderContext builderContext;
    private NdDevRepositoryConnectionListPanel connectionListPanel;
    private NdDevImportWizard wizard;

    public NdDevImportWorkspaceFromRepositoryPage(NdDevImportWizard wizard, NdAdvisorBuilderContext builderContext, boolean creating) {
        super(creating);
        this.builderContext = builderContext;
        this.wizard = wizard;
        // The creating flag is passed through to both the base page and the panel.
        connectionListPanel = new NdDevRepositoryConnectionListPanel(builderContext, NdStrings.getString("SelectSourceWorkspaceConnection"), true, creating);
        connectionListPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
        getBody().add(connectionListPanel, BorderLayout.CENTER);
        setDescription(NdStrings.getString("ImportWorkspaceFromRepositoryDes"));
    }

    @Override
    public String getHelpTopic() {
        return NdStrings.getString("ImportWorkspaceFromRepositoryPageHeading");
    }

    @Override
    public String getDescription() {
        return NdStrings.getString("ImportWorkspaceFromRepositoryPageDescription");
    }


    @Override
    public void onLeave() {
        // When the page is left, the panel is pointed at the current connection.
        connectionListPanel.setConnectionManager(builderContext.getRepositories().getCurrentConnection());
    }

    @Override
    public void initPage(Object state) {

    }

    /**
     * Any exception is shown and leaves ok false, so the page fails validation without propagating
     * the exception.
     */
    @Override
    public boolean validatePage(Object state) {
        boolean ok = false;
        NdRepositoryConnection connection = builderContext.getRepositories().getConnectionManager().getRepositoryConnection();
        try {
            builderContext.getLogManager().beginOperation();
            // Mapped to its storage workspace connection, as the wizard does for this import.
            ok = importWorkspace(builderContext.getRepositories().getCurrentConnection().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection) connection));
        } catch (Exception ex) {
            builderContext.getQueryManager().showException(ex);

        } finally {
            builderContext.getLogManager().endOperation();
        }
        if (ok) {
            builderContext.getRepositories().refreshRepositories();
        }
        return ok;

    }

    /**
     * The source connection is built from the selected resource's instantiation, using the
     * class-loading context from useClassLoader(null). exportImportWorkspace then copies it into
     * the target, which must be an NdWorkspaceConnection. Returns true whenever no exception is
     * thrown.
     */
    public boolean importWorkspace(NdRepositoryConnection repositoryConnection) throws NdRomException {
        NdRomAdmin admin=NdRomFactory.newNdRomAdmin();
        admin.setRepositoryCredentialsProvider(new NdDialogCredentialsProvider(builderContext.getMainFrame()));
        NdClassLoadingContext contex = builderContext.useClassLoader(null);
        admin.exportImportWorkspace(NdRomFactory.newWorkspaceConnection(connectionListPanel.getSelectedResource().getInstantiation(), contex), (NdWorkspaceConnection)repositoryConnection);
        return true;
    }

    @Override
    public void showHelp() {
        // Help is handed to the wizard, which shows its ImportWizard topic.
        wizard.openHelp();
    }
}
