package com.quarilix.devtools.base;

/**
 * Resource display for the rule outline.
 */
public interface WizardStateSource extends RootResourceDisplay
{
}
