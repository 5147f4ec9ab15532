package com.quarilix.devtools.base;

/**
 * Resource display for the rule tree.
 */

public interface WizardStepSource extends RootResourceDisplay
{
}
