package com.quarilix.devtools.wizards;

/**
 * Wizard page with a body panel that can also be embedded in a host IDE's wizard.
 */
public abstract class AbstractWizardPage extends IdeWizardPage {

	protected AbstractWizardPage() {
		super();
	}

	protected AbstractWizardPage(boolean embedded) {
		super(embedded);
	}

	protected AbstractWizardPage(String title) {
		super(title);
	}

	protected AbstractWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
