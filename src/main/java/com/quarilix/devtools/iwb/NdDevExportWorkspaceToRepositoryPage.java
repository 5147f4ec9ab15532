package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdRomAdmin;
import com.quarilix.util.NdClassLoadingContext;

import java.awt.BorderLayout;

/**
 * Wizard page that exports the active workspace into a workspace connection chosen from a list.
 */
public class NdDevExportWorkspaceToRepositoryPage extends AbstractWizardPage {
	/**
	 * The panel with the list of repository connections.
	 */
	protected NdDevRepositoryConnectionListPanel connectionListPanel;

	/**
	 * Reference to the Advisor Builder provider context.
	 */
	protected NdAdvisorBuilderContext context;

	/**
	 * The selected instance file.
	 */
	protected NdDevInnovatorInstanceFileResource selectedInstanceFile;

	/**
	 * Reference to the export wizard.
	 */
	protected NdDevExportWizard wizard;

	/**
	 * Creates a new instance of <code>NdDevExportWorkspaceToRepositoryPage</code>.
	 * 
	 * @param wizard
	 *            Reference to the export wizard.
	 * @param context
	 *            Reference to the Advisor Builder provider context.
	 * @param isToolbarButton
	 *            Flag indicating whether the dialog is displayed using the main toolbar button or not.
	 */
	public NdDevExportWorkspaceToRepositoryPage(NdDevExportWizard wizard, NdAdvisorBuilderContext context, boolean isToolbarButton) {
		super(isToolbarButton);

		this.context = context;
		this.wizard = wizard;

		this.connectionListPanel = new NdDevRepositoryConnectionListPanel(context, NdStrings.getString("SelectTargetWorkspaceConnection"), true, isToolbarButton); //$NON-NLS-1$
		getBody().add(this.connectionListPanel, BorderLayout.CENTER);

		setDescription(NdStrings.getString("ExportWorkspaceToRepositoryDes"));
	}

	@Override
	public String getHelpTopic() {
		return NdStrings.getString("ExportWorkspaceToRepositoryPageHeading"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return NdStrings.getString("ExportWorkspaceToRepositoryPageDescription"); //$NON-NLS-1$
	}

	@Override
	public void initPage(Object context) {
	}

	@Override
	public void onLeave() {
		// On leaving, the list panel is pointed at the storage connection.
		this.connectionListPanel.setConnectionManager(this.context.getRepositories().getStorageConnection());
	}

	@Override
	public boolean validatePage(Object context) {
		// Validation performs the export itself, so the page passes only when the export of the
		// active connection succeeds.
		return exportWorkspace(this.context.getRepositories().getActiveConnection().getRepositoryConnection());
	}

	/**
	 * Exports the current workspace into a repository.
	 * 
	 * @param currWorkspaceConnection
	 *            The current workspace connection object.
	 */
	public boolean exportWorkspace(NdRepositoryConnection currWorkspaceConnection) {
		// There is no finally block. The catch and the normal path each call endOperation.
		this.context.getLogManager().beginOperation();

		NdRomAdmin manager = NdRomFactory.newNdRomAdmin();
		NdDialogCredentialsProvider credentialsProvider = new NdDialogCredentialsProvider(context.getMainFrame());

		manager.setRepositoryCredentialsProvider(credentialsProvider);

		// With no selection, instanceFile is null and the failure happens inside the try, where it
		// is reported like any other error.
		NdDevInnovatorInstanceFileResource instanceFile = connectionListPanel.getSelectedResource();

		try {
			NdClassLoadingContext classContext = context.useClassLoader(null);
			NdWorkspaceConnection workspace = NdRomFactory.newWorkspaceConnection(instanceFile.getInstantiation(), classContext);

			// The given connection is the source and must be an NdWorkspaceConnection. The
			// connection built from the instance file is the target.
			manager.exportImportWorkspace((NdWorkspaceConnection) currWorkspaceConnection, workspace);
		} catch (Exception e) {
			this.context.getLogManager().endOperation();
			this.context.getQueryManager().showException(e);

			return false;
		}

		this.context.getLogManager().endOperation();

		return true;
	}

	@Override
	public void showHelp() {
		this.wizard.showWizardHelp();
	}
}
