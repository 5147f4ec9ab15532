package com.quarilix.devtools.wizards;

/**
 * One step of a wizard, as a hosting IDE sees it; every WizardPage is one.
 */
public interface WizardStep extends WizardItem {
}
