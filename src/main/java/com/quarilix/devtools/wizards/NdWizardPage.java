package com.quarilix.devtools.wizards;

/**
 * A wizard page of the builder: an AbstractWizardPage.
 */
public abstract class NdWizardPage extends AbstractWizardPage {

	protected NdWizardPage() {
		super();
	}

	protected NdWizardPage(boolean embedded) {
		super(embedded);
	}

	protected NdWizardPage(String title) {
		super(title);
	}

	protected NdWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
