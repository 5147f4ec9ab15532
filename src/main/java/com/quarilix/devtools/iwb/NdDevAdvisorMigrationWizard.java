/*
 * Two-page wizard with cancel disabled: the instance page selects the advisor file and the
 * location page the target repository folder. accept decides whether a page may be left, and
 * doFinish validates the pages after the current one before finishing. The getters read the
 * selections from the two pages.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.wizards.WizardItem;
import com.quarilix.devtools.wizards.WizardPage;

/**
 * Wizard that migrates an advisor project into a repository folder
 */
public class NdDevAdvisorMigrationWizard extends NdDevRepositoryAbstractWizard {

	private NdDevInstanceAdvisorMigrationWizardPage instancePage;
	private NdDevProjectResourceImportedLocationPage locationPage;

	public NdDevAdvisorMigrationWizard(NdAdvisorBuilderContext context) {
		super (context);

		setAllowCancel(false);

		this.instancePage = new NdDevInstanceAdvisorMigrationWizardPage(context, false);
		setCurrentPage(instancePage);

		this.locationPage = new NdDevProjectResourceImportedLocationPage(context, false);
		setCurrentPage(locationPage);
	}

	public String getSelectedInstanceName() {
		return this.instancePage.getPathText();
	}
	
	public NdDevRepositoryFolderResource getImportedFolder() {
		return this.locationPage.getSelectedFolder();
	}


	@Override
	protected Object[] getSelectedItems(WizardItem page) {
		return null;
	}
	
	@Override
	protected String[] getInstanceNames(NdDevInstanceSelectionWizardPage page) {
		return null;
	}
	
	@Override
	protected String getLocationName(NdDevInstanceSelectionWizardPage page) {
		return "Connection Templates"; //$NON-NLS-1$
	}

	@Override
	protected String getRootResourceId(NdDevInstanceSelectionWizardPage page) {
		return "Connections"; //$NON-NLS-1$
	}

	/**
	 * @return <code>true</code> if the current page validates successfully
	 */
	@Override
	public boolean accept(WizardItem page) { 
		
		// The instance page is left only with a valid advisor file; otherwise an error dialog is
		// shown.
		if (page == this.instancePage) {
			if (!this.instancePage.hasValidAdvisorFile()) {
				this.getBuilderContext().getDialogs().showErrorDialog(this, NdStrings.getString("AdvisorProjectSelection"));
				return false;
			}
			return true;
		}
		if (page == this.locationPage) {
			return true;
		}
		// Any page other than the two known ones is rejected.
		return false;
	}

	@Override
	public void doFinish(){
		WizardPage current = getCurrentPage();
		WizardPage [] pages = getModel().getPages();
		boolean doValidate = false;
		// If the current page is not the last, each later page is validated and the first failing
		// one is shown instead of finishing; e.g. with pages [instance, location] and instance
		// current, step 0 turns validation on and step 1 validates location.
		if (pages.length <= 0 || current != pages[pages.length - 1]) {
			for (int i=0; i<pages.length; i++) {
				if (doValidate && !pages[i].validatePage(getEditedObject())) {
					goToPage(pages[i]);
					return;
				}
				WizardPage wizPage = pages[i];
				if (wizPage == current) {
					doValidate = true;
				}
			}
		}
		super.doFinish();
	}

	
}
