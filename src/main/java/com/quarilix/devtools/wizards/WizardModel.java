package com.quarilix.devtools.wizards;

/**
 * Named values that the pages of one wizard share; listeners are told of every change.
 */
public class WizardModel extends ObservableProperties {
}
