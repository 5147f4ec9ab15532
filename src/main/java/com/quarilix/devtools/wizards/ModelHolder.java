package com.quarilix.devtools.wizards;

/**
 * This interface is implemented by an entity that holds a wizard model.
 */
public interface ModelHolder {

	/**
	 * Bind the specified model to this holder.
	 * @param aModel
	 */
	public void setModel(WizardModel aModel);

	/**
	 * Return the model that is bound to this holder.
	 * @return a WizardModel
	 */
	public WizardModel getModel();
}
