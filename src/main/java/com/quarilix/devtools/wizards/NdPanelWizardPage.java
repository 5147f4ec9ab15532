/*
 * Abstract wizard page base with no behaviour of its own; each constructor hands its title and
 * embedded flag to AbstractWizardPage.
 */
package com.quarilix.devtools.wizards;

/**
 * A wizard page of the builder: an AbstractWizardPage.
 */
public abstract class NdPanelWizardPage extends AbstractWizardPage {

	protected NdPanelWizardPage() {
		super();
	}

	protected NdPanelWizardPage(boolean embedded) {
		super(embedded);
	}

	protected NdPanelWizardPage(String title) {
		super(title);
	}

	protected NdPanelWizardPage(String title, boolean embedded) {
		super(title, embedded);
	}
}
