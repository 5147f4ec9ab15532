package com.quarilix.devtools.wizards;

/**
 * A page of a wizard as its filters and callbacks see it; every WizardPage is one.
 */
public interface WizardItem {

	String getTitle();
}
