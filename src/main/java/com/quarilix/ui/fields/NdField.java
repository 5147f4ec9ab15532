package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdSelectable;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * The interface for value fields made up of one or more field parts.
 * 
 * @see NdFieldPart
 * @see NdFieldPartValue
 */
public interface NdField extends NdValidatable, NdSelectable
{
	/**
	 * Gets the value of the field as an object.
	 *
	 * @return the value as an object of the field
	 * @throws NdUnconfirmedValueException if the value cannot be returned.
	 */
	Object getObjectValue() throws NdUnconfirmedValueException;

	/**
	 * Called by a part when its size changes.
	 *
	 * @param part the part whose size has changed
	 */
	void fieldPartSizeChanged(NdFieldPart part);

	/**
	 * Called by a part when its value changes.
	 *
	 * @param part the part whose value has changed
	 */
	void fieldPartValueChanged(NdFieldPart part);

	/**
	 * Called by a part when its selection changes.
	 *
	 * @param part the part whose selection has changed
	 */
	void fieldPartSelectionChanged(NdFieldPart part);

	/**
	 * Called by a part when a key event occurs for this field part.
	 * 
	 * @param part the part with the focus when the event occurred
	 * @param e the event information
	 */
	void processFieldPartKeyEvent(NdFieldPart part, KeyEvent e);

	/**
	 * Called by a part when a focus event occurs for this field part.
	 *
	 * @param part the part the event occurred for
	 * @param e the event information
	 */
	void processFieldPartFocusEvent(NdFieldPart part, FocusEvent e);

	/**
	 * Called by a part to tell whether a field editor control is available
	 * for it.
	 * 
	 * @param part the part the control is for.
	 * @param available whether the control is available.
	 */
	void setFieldEditorControlAvailable(NdFieldPart part, boolean available);

	/**
	 * Determines if the field has a field editor control.
	 * 
	 * @return <code>true</code> if a field editor control is available.
	 */
	boolean getHasFieldEditorControl();

	/**
	 * Gets the field editor control object, or <code>null</code> if no control is 
	 * available.
	 *
	 * @return the field editor control object or <code>null</code> if the field editor 
	 * 		control is not available.
	 */
	NdFieldEditorControl getFieldEditorControl();

	/**
	 * Deactivates the field editor control.
	 * 
	 */
	void deactivateFieldEditorControl();

	/**
	 * Gets the <code>NdFieldPart</code> that has focus, if any.
	 * 
	 * @return the <code>NdFieldPart</code> that has the focus.
	 */
	NdFieldPart getFocusFieldPart();
}
