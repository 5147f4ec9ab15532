/*
 * Abstract AbstractWizardPage subclass that adds nothing; its four constructors only pass their
 * title and embedded flag upward.
 */
package com.quarilix.devtools.wizards;

/**
 * A wizard page of the builder: an AbstractWizardPage.
 */
public abstract class SimpleWizardPage extends AbstractWizardPage {

	protected SimpleWizardPage() {
		super();
	}

	protected SimpleWizardPage(boolean embedded) {
		super(embedded);
	}

	protected SimpleWizardPage(String title) {
		super(title);
	}

	protected SimpleWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
