package com.quarilix.devtools.wizards;

import com.quarilix.engines.rules.NdDefClassProviderResource;

/**
 * This interface receives notifications about the state of a wizard.
 */
public interface WizardListener {
	/**
	 * Provide a rule class provider
	 */
	void onClassProviderChanged(NdDefClassProviderResource classProvider);
	
	/**
	 * Provide the navigator
	 */
	void onNavigatorChanged(WizardHost navigator);
	
	/**
	 * Take note of the validity of the wizard
	 */
	void onValidityChanged(boolean valid);
	
	/**
	 * Tell listeners that the object being edited has changed.
	 */
	void onObjectChanged(Object target);
	
	/**
	 * Signify that the wizard was cleared
	 */
	void onReset();
	
}
