package com.quarilix.devtools.wizards;

/**
 * A wizard page of the builder: an AbstractWizardPage.
 */
public abstract class BodyWizardPage extends AbstractWizardPage {

	protected BodyWizardPage() {
		super();
	}

	protected BodyWizardPage(boolean embedded) {
		super(embedded);
	}

	protected BodyWizardPage(String title) {
		super(title);
	}

	protected BodyWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
