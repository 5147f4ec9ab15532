package com.quarilix.devtools.wizards;

/**
 * The model a WizardPanel hands to each of its ModelHolder pages.
 */
public class WizardRules extends WizardModel {
}
