package com.quarilix.devtools.wizards;

/**
 * A wizard page of the builder: an AbstractWizardPage.
 */
public abstract class NdDevWizardPage extends AbstractWizardPage {

	protected NdDevWizardPage() {
		super();
	}

	protected NdDevWizardPage(boolean embedded) {
		super(embedded);
	}

	protected NdDevWizardPage(String title) {
		super(title);
	}

	protected NdDevWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
