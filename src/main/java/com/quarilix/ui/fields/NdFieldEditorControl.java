package com.quarilix.ui.fields;

import java.awt.Component;

/**
 * The standard methods that an NdFieldEditorControl must implement.
 * 
 */
public interface NdFieldEditorControl
{
	/**
	 * Returns the field supplying the control.
	 *
	 * @return the field.
	 */
	NdField getField();

	/**
	 * Sets the field supplying the control.
	 *
	 * @param field the field supplying this control.
	 */
	void setField(NdField field);
	
	/**
	 * Returns the UI component that implements the control.
	 *
	 * @return the UI component.
	 */
	Component getUIImplementation();
	
	/**
	 * Sets the selection to match the field's current selection.
	 */
	void synchronizeSelection();

	/**
	 * Returns the parent component of the control.
	 *
	 * @return the parent component.
	 */
	Component getParentComponent();

	/**
	 * Sets the parent component of the control.
	 * 
	 * @param parent the parent component.
	 */
	void setParentComponent(Component parent);
}
