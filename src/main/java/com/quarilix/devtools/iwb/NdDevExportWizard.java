package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.AbstractWizardPage;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.template.repository.NdPromProject;

import java.awt.Dimension;

/**
 * Wizard for exporting a workspace or a project to a ZIP file or a repository.
 */
public class NdDevExportWizard extends ReplaceableWizard {
	/**
	 * The option page's getSelectedOption results are compared against these values, so both must
	 * use the same numbering.
	 */
	private static final int NO_EXPORT_TYPE = -1; // No specific export type; the option page is shown.
	public static final int ZIP_WORKSPACE = 0;
	public static final int REPOSITORY_WORKSPACE = 1;
	public static final int ZIP_PROJECT = 2;
	public static final int REPOSITORY_PROJECT = 3;
	public static final int ADVISOR_PROJECT = 4;
	public static final int RESERVED_EXPORT_TYPE = 5;

	private NdDevExportOptionPage optionPage;
	private NdDevExportWorkspaceToRepositoryPage workspaceRepositoryPage;
	private NdDevExportProjectToRepositoryPage projectRepositoryPage;
	private NdAdvisorBuilderContext context;
	private NdDevFileSelectionPage workspaceZipPage;
	private NdDevFileSelectionPage projectZipPage;
	private NdDevFileSelectionPage advisorProjectPage;

	/** The export type. This is only used if a particular export operation is specified. */
	private int exportType = NO_EXPORT_TYPE;

	/**
	 * This constructor uses the option-page flow and also shows the wizard as a modal dialog over
	 * the main frame.
	 */
	public NdDevExportWizard(NdAdvisorBuilderContext context, boolean isToolbarButton) {
		this(context, isToolbarButton, NO_EXPORT_TYPE);
		showModal(context.getMainFrame(), NdStrings.getString("ExportWizardTitle"), new Dimension(420, 400)); //$NON-NLS-1$ 
	}

	/**
	 * Creates a new instance of <code>NdDevExportWizard</code>.
	 * 
	 * @param context
	 *            Reference to the Advisor Builder provider context.
	 * @param exportType
	 *            The export type.
	 */
	public NdDevExportWizard(NdAdvisorBuilderContext context, int exportType) {
		// The private constructor does not store exportType. It is set here before selectPage,
		// getWizardTitle or getExportPages read it.
		this(context, false, exportType);

		this.exportType = exportType;
		// optionPage is null in this mode, so selectPage removes every page, shows only the
		// requested one and disables Next.
		this.selectPage(exportType);
	}

	/**
	 * Creates a new instance of <code>NdDevExportWizard</code>.
	 * 
	 * @param context
	 *            Reference to the Advisor Builder provider context.
	 * @param isToolbarButton
	 *            Flag indicating whether the dialog is displayed using the main toolbar button or not.
	 * @param exportType
	 *            The export type.
	 */
	private NdDevExportWizard(NdAdvisorBuilderContext context, boolean isToolbarButton, int exportType) {
		// context must be set before createPages, because every page is constructed with it.
		this.context = context;

		createPages(isToolbarButton, exportType);

		setHelpButtonVisible(true);
		// Finish starts disabled, and setFinishOnlyAtEnd limits it to the last page.
		getFinishButton().setEnabled(false);
		setAllowCancel(false);
		setFinishOnlyAtEnd(true);
	}

	/**
	 * Creates the pages for this wizard.
	 * 
	 * @param isToolbarButton
	 *            Flag indicating whether the dialog is displayed using the main toolbar button or not.
	 * @param exportType
	 *            The export type.
	 */
	private void createPages(boolean isToolbarButton, int exportType) {
		// In option mode all five export pages are created up front so nextPage can jump to any of
		// them. Otherwise only the matching page exists, and the rest stay null.
		if (exportType == NO_EXPORT_TYPE) {
			this.optionPage = new NdDevExportOptionPage(this, isToolbarButton);

			setCurrentPage(this.optionPage);

			this.workspaceZipPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportWorkspaceAsZipFileDes"), ZIP_WORKSPACE, false); //$NON-NLS-1$
			this.workspaceRepositoryPage = new NdDevExportWorkspaceToRepositoryPage(this, this.context, false);
			this.projectRepositoryPage = new NdDevExportProjectToRepositoryPage(this, this.context, false);
			this.projectZipPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportProjectAsZipFileDes"), ZIP_PROJECT, false); //$NON-NLS-1$
			this.advisorProjectPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportAdvisorProject"), ADVISOR_PROJECT, false);
			
			setCurrentPage(this.workspaceZipPage);
		} else if (exportType == ZIP_WORKSPACE) {
			this.workspaceZipPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportWorkspaceAsZipFileDes"), ZIP_WORKSPACE, true); //$NON-NLS-1$
			setCurrentPage(this.workspaceZipPage);
		} else if (exportType == REPOSITORY_WORKSPACE) {
			this.workspaceRepositoryPage = new NdDevExportWorkspaceToRepositoryPage(this, this.context, true);
			setCurrentPage(this.workspaceRepositoryPage);
		} else if (exportType == REPOSITORY_PROJECT) {
			this.projectRepositoryPage = new NdDevExportProjectToRepositoryPage(this, this.context, true);
			setCurrentPage(this.projectRepositoryPage);
		} else if (exportType == ZIP_PROJECT) {
			this.projectZipPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportProjectAsZipFileDes"), ZIP_PROJECT, true); //$NON-NLS-1$
			setCurrentPage(this.projectZipPage);
		} else if (exportType == ADVISOR_PROJECT) {
			this.advisorProjectPage = new NdDevFileSelectionPage(this, this.context, NdStrings.getString("ExportAdvisorProject"), ADVISOR_PROJECT, true);
			setCurrentPage(this.advisorProjectPage);
		}
	}

	public String getWizardTitle() {
		if (this.exportType == ZIP_WORKSPACE) {
			return NdStrings.getString("ExportWorkspaceToZipFileWizardTitle");
		} else if (this.exportType == REPOSITORY_WORKSPACE) {
			return NdStrings.getString("ExportWorkspaceToRepositoryWizardTitle");
		} else if (this.exportType == ZIP_PROJECT) {
			return NdStrings.getString("ExportProjectToZipFileWizardTitle");
		} else if (this.exportType == REPOSITORY_PROJECT) {
			return NdStrings.getString("ExportProjectToRepositoryWizardTitle");
		} else if (this.exportType == ADVISOR_PROJECT) {
			return NdStrings.getString("ExportAdvisorProjectWizardTitle");
		} else {
			return NdStrings.getString("ExportWizardTitle"); //$NON-NLS-1$
		}
	}

	public void showWizardHelp() {
		this.context.getHelpLauncher().showTopic("ExportWizard"); //$NON-NLS-1$
	}

	public int getSelectedExportOption() {
		// Valid only in option mode. With a specific export type, optionPage is null.
		return this.optionPage.getSelectedOption();
	}

	/**
	 * Selects the specified export page.
	 * 
	 * @param type
	 *            The export type of the page to display.
	 */
	public void selectPage(int type) {
		// Remove all pages except the selection page.
		removeOtherPages();

		// An unknown type sets no page after the removal.
		if (type == ZIP_WORKSPACE) {
			setCurrentPage(this.workspaceZipPage);
		} else if (type == REPOSITORY_WORKSPACE) {
			setCurrentPage(this.workspaceRepositoryPage);
		} else if (type == ZIP_PROJECT) {
			setCurrentPage(this.projectZipPage);
		} else if (type == REPOSITORY_PROJECT) {
			setCurrentPage(this.projectRepositoryPage);
		} else if (type == ADVISOR_PROJECT) {
			setCurrentPage(this.advisorProjectPage);
		}

		getFinishButton().setEnabled(false);
		// Next is enabled only when an option page exists to pick the destination.
		if (this.optionPage != null) {
			getNextButton().setEnabled(true);
		} else {
			getNextButton().setEnabled(false);
		}
	}

	@Override
	public void nextPage() {
		// Without an option page nextPage does nothing, and an unknown option also leaves the
		// current page.
		if (this.optionPage != null) {
			int selectedOption = this.optionPage.getSelectedOption();

			if (selectedOption == ZIP_WORKSPACE) {
				goToPage(this.workspaceZipPage);
			} else if (selectedOption == REPOSITORY_WORKSPACE) {
				goToPage(this.workspaceRepositoryPage);
			} else if (selectedOption == ZIP_PROJECT) {
				goToPage(this.projectZipPage);
			} else if (selectedOption == REPOSITORY_PROJECT) {
				goToPage(this.projectRepositoryPage);
			} else if (selectedOption == ADVISOR_PROJECT) {
				// The default file name is set again each time this page is reached from the
				// options.
				this.advisorProjectPage.setDefaultFileName();
				goToPage(this.advisorProjectPage);
			}
		}
	}

	/**
	 * Removes all pages except the options page.
	 */
	private void removeOtherPages() {
		// The pages are fetched as an array first, so removing pages does not disturb the loop.
		final WizardPage[] pages = getModel().getPages();

		for (int i = 0; i < pages.length; ++i) {
			if (pages[i] != this.optionPage) {
				removePage(pages[i]);
			}
		}
	}

	/**
	 * Returns the export page for the export type of this wizard.
	 * 
	 * @return the export page for the export type, or null if no export type is specified.
	 */
	public AbstractWizardPage[] getExportPages() {
		if (this.exportType == ZIP_WORKSPACE) {
			return new AbstractWizardPage[] { this.workspaceZipPage };
		} else if (this.exportType == REPOSITORY_WORKSPACE) {
			return new AbstractWizardPage[] { this.workspaceRepositoryPage };
		} else if (this.exportType == ZIP_PROJECT) {
			return new AbstractWizardPage[] { this.projectZipPage };
		} else if (this.exportType == REPOSITORY_PROJECT) {
			return new AbstractWizardPage[] { this.projectRepositoryPage };
		} else if (this.exportType == ADVISOR_PROJECT) {
			return new AbstractWizardPage[] { this.advisorProjectPage };
		} else {
			// NO_EXPORT_TYPE and any unknown type give null.
			return null;
		}
	}

	/**
	 * Completes the workspace export operation using the storage workspace connection of the given connection.
	 */
	public boolean finishWorkspaceExport(NdRepositoryConnection project) {
		// The argument is cast to NdWorkspaceConnection, so callers must pass one. The export runs
		// against its storage workspace connection.
		NdWorkspaceConnection storageConnection = this.context.getRepositories().getStorageConnection().getWorkspace()
				.getWorkspaceConnectionManager().getStorageWorkspaceConnection((NdWorkspaceConnection) project);

		if (this.exportType == ZIP_WORKSPACE) {
			// The whole workspace is exported, so no project is passed.
			return this.workspaceZipPage.performExport(storageConnection, null);
		} else if (this.exportType == REPOSITORY_WORKSPACE) {
			return this.workspaceRepositoryPage.exportWorkspace(storageConnection);
		} else {
			// Do nothing
			return false;
		}
	}

	/**
	 * Completes the project export operation using the storage workspace connection of the given connection and the
	 * project that has been designated for output.
	 */
	public boolean finishProjectExport(NdRepositoryConnection connection, NdPromProject project) {
		NdWorkspaceConnection storageConnection = this.context.getRepositories().getStorageConnection().getWorkspace().getWorkspaceConnectionManager().getStorageWorkspaceConnection(
				(NdWorkspaceConnection) connection);

		// Only project export types are handled. Any other type returns false without exporting.
		if (this.exportType == ZIP_PROJECT) {
			return this.projectZipPage.performExport(storageConnection, project);
		} else if (this.exportType == REPOSITORY_PROJECT) {
			return this.projectRepositoryPage.exportProject(storageConnection, project);
		} else if (this.exportType == ADVISOR_PROJECT) {			
			return this.advisorProjectPage.performExport(storageConnection, project);
		} else {
			// Do nothing
			return false;
		}
	}
}
