package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdSelectable;

import java.awt.Component;

/**
 * The interface for a part of an <code>NdField</code>.
 * 
 * @see NdField
 */
public interface NdFieldPart extends NdSelectable
{

	/**
	 * The ID indicating that no ID is specified for the part.
	 */
	static final int ID_UNSPECIFIED =
		Integer.MIN_VALUE;

	/**
	 * Gets the <code>NdField</code> containing this part.
	 *
	 * @return the field containing this part or null if it is not contained
	 * 		within one.
	 */
	NdField getField();

	/**
	 * Sets the <code>NdField</code> containing this part.
	 *
	 * @param field the field containing this part.
	 */
	void setField(NdField field);

	/**
	 * Returns the UI component that implements the <code>NdFieldPart</code>.
	 *
	 * @return the UI component.
	 */
	Component getUIImplementation();

	/**
	 * Returns whether the field part has a field editor control.
	 * 
	 * @return <code>true</code> if a field editor control is available.
	 */
	boolean getHasFieldEditorControl();

	/**
	 * Gets the field editor control for the part or <code>null</code> if 
	 * it is not available.
	 *
	 * @return the field editor control or <code>null</code> if it is 
	 * not available.
	 */
	NdFieldEditorControl getFieldEditorControl();

	/**
	 * Gets the field part value as an object.
	 *
	 * @return the entire part value.
	 */
	NdFieldPartValue getFieldPartValue();

	/**
	 * Sets the field part value of the part.
	 *
	 * @param value the value to set.
	 */
	void setFieldPartValue(NdFieldPartValue value);
	
	/**
	 * Formats the part value according to the part's format.
	 *
	 * @param value the value to format.
	 * @return the formatted value.
	 */
	String formatFieldPartValue(NdFieldPartValue value);

	
	/**
	 * Gets the field part's id or <code>ID_UNSPECIFIED</code> if it is not 
	 * specified.
	 * 
	 * @return the field part's id or <code>ID_UNSPECIFIED</code>;
	 */
    int getID();

	/**
	 * Sets the field part's id or <code>ID_UNSPECIFIED</code>.
	 * 
	 * @param id the field part's ID.
	 */
    void setID(int id);
	
	/**
	 * Determines whether this field part is editable.
	 * 
	 * @return <code>true</code> if the part is editable, otherwise <code>false</code> 
	 */
	boolean isEditable();
}
