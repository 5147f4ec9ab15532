package com.quarilix.devtools.wizards;

/**
 * Wizard page that is told at creation whether Back may leave it.
 */
public abstract class WizardPageBase extends AbstractWizardPage {
	private final boolean canGoBack;

	protected WizardPageBase() {
		this(true);
	}

	protected WizardPageBase(boolean canGoBack) {
		super();
		this.canGoBack = canGoBack;
	}

	/** A titled page that Back may leave. */
	protected WizardPageBase(String title) {
		super(title);
		this.canGoBack = true;
	}

	@Override
	protected boolean isBackEnabled() {
		return canGoBack;
	}

	@Override
	protected boolean isBackEnabled(Object targetObject, boolean backable) {
		return canGoBack && super.isBackEnabled(targetObject, backable);
	}
}
