/*
 * Presents one text entry as a field whose value is a String, built on a single NdTextFieldPart.
 * createFieldPart supplies that part, and createFieldValue and createFieldPartValues convert
 * between the String value and a one-element array of part values. getTextValue and setTextValue
 * go through the generic object value. Almost every other method forwards to the part through
 * getTextPart while holding this field's lock. Setters that can reformat the part's text mute the
 * part's value-change notifications while they run.
 */
package com.quarilix.ui.fields;

import com.quarilix.ide.text.NdIdeTextField;

import java.awt.Cursor;
import java.awt.Image;

public class NdTextField extends NdTextComponentFieldImpl
	implements NdIdeTextField
{

	public static final String VERSION_ID = "$Revision$";

	/**
	 * Returns null when getTextComponent gives null. The forwarding methods below call through the
	 * result without a check, so they need a part to be present.
	 */
	private NdTextFieldPart getTextPart() {
		NdTextFieldPart ret = null;
		NdTextComponent part = getTextComponent();
		if (part != null) ret = (NdTextFieldPart) part;
		return(ret);
	}

	// set while a text part setting changes, so value-change
	// notifications from the part are not forwarded
	private boolean suppressEvents;

	/**
	 * The single part this field is made of; createFieldValue and createFieldPartValues depend on
	 * there being exactly one.
	 */
	protected NdFieldPart createFieldPart() {
		return(new NdTextFieldPart());
	}

	/**
	 * Only index 0 is read. The field value is that part value's toString, which for an
	 * NdTextFieldPartValue is its stored text. An empty array would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected synchronized Object createFieldValue(
		NdFieldPartValue partValues[])
	{
		return(partValues[0].toString());
	}

	/**
	 * Reverses createFieldValue by wrapping the value in a one-element array. The value must be a
	 * String or null; any other type throws ClassCastException.
	 */
	protected synchronized NdFieldPartValue[] createFieldPartValues(
		Object value)
	{
		NdFieldPartValue partValues[] = new NdFieldPartValue[1];
		partValues[0] = new NdTextFieldPartValue((String) value);
		return(partValues);
	}

	public NdTextField() {
	}

	/**
	 * The initial text goes through setTextValue, so it takes the same object-value path as later
	 * updates.
	 */
	public NdTextField(String text) {
		setTextValue(text);
	}

	/**
	 * This is where the part reports its changes; while one of the guarded setters below is
	 * running, the report stops here and does not reach the superclass.
	 */
	public void fieldPartValueChanged(NdFieldPart part) {
		if (!suppressEvents) super.fieldPartValueChanged(part);
	}

	public synchronized NdTextStyle getTextStyle() {
		return(getTextPart().getTextStyle());
	}

	/**
	 * The part takes the new style first, then the field is laid out again and repainted, because
	 * the style affects how the part is sized and drawn.
	 */
	public synchronized void setTextStyle(NdTextStyle textStyle) {
		getTextPart().setTextStyle(textStyle);
		validate();
		redraw();
	}

	public synchronized Image getImage() {
		return(getTextPart().getImage());
	}

	/**
	 * Uses the same validate-then-redraw order as setTextStyle, since an image also changes the
	 * part's size and look.
	 */
	public synchronized void setImage(Image image) {
		getTextPart().setImage(image);
		validate();
		redraw();
	}

	public synchronized void setSelectable(boolean selectable) {
		getTextPart().setSelectable(selectable);
	}

	public synchronized boolean isPartiallySelectable() {
		return(getTextPart().isPartiallySelectable());
	}

	public synchronized void setPartiallySelectable(boolean partiallySelectable)
	{
		getTextPart().setPartiallySelectable(partiallySelectable);
	}

	public synchronized boolean isEditable() {
		return(getTextPart().isEditable());
	}

	public synchronized void setEditable(boolean editable) {
		getTextPart().setEditable(editable);
	}

	public synchronized String getSelectedText() {
		return(getTextPart().getSelectedText());
	}

	public synchronized int getSelectionStart() {
		return(getTextPart().getSelectionStart());
	}

	public synchronized void setSelectionStart(int selectionStart) {
		getTextPart().setSelectionStart(selectionStart);
	}

	public synchronized int getSelectionEnd() {
		return(getTextPart().getSelectionEnd());
	}

	public synchronized void setSelectionEnd(int selectionEnd) {
		getTextPart().setSelectionEnd(selectionEnd);
	}

	public synchronized void select(int selectionStart, int selectionEnd) {
		getTextPart().select(selectionStart, selectionEnd);
	}

	public synchronized void setCaretPosition(int caretPosition) {
		getTextPart().setCaretPosition(caretPosition);
	}

	public synchronized int getCaretPosition() {
		return(getTextPart().getCaretPosition());
	}

	public synchronized char getEchoChar() {
		return(getTextPart().getEchoChar());
	}

	public synchronized void setEchoChar(char echoChar) {
		// The flag goes up before the part call and down after it, so any value change the part
		// reports while applying the echo character is not passed to the superclass.
		suppressEvents = true;
		getTextPart().setEchoChar(echoChar);
		suppressEvents = false;
	}

	public synchronized boolean echoCharIsSet() {
		return(getTextPart().echoCharIsSet());
	}

	public synchronized int getNumChars() {
		return(getTextPart().getNumChars());
	}

	public synchronized void setNumChars(int numChars) {
		// Same guard as setEchoChar around the part call.
		suppressEvents = true;
		getTextPart().setNumChars(numChars);
		suppressEvents = false;
	}

	public synchronized char getResetChar() {
		return(getTextPart().getResetChar());
	}

	public synchronized void setResetChar(char resetChar) {
		// Same guard as setEchoChar around the part call.
		suppressEvents = true;
		getTextPart().setResetChar(resetChar);
		suppressEvents = false;
	}

	public synchronized int getMaximumChars() {
		return(getTextPart().getMaximumChars());
	}

	public synchronized void setMaximumChars(int maximumChars) {
		// Same guard as setEchoChar around the part call.
		suppressEvents = true;
		getTextPart().setMaximumChars(maximumChars);
		suppressEvents = false;
	}

	public synchronized Cursor getFocusSelectionCursor() {
		return(getTextPart().getFocusSelectionCursor());
	}

	public synchronized void setFocusSelectionCursor(Cursor cursor) {
		getTextPart().setFocusSelectionCursor(cursor);
	}

	public synchronized Cursor getNoFocusSelectionCursor() {
		return(getTextPart().getNoFocusSelectionCursor());
	}

	public synchronized void setNoFocusSelectionCursor(Cursor cursor) {
		getTextPart().setNoFocusSelectionCursor(cursor);
	}

	/**
	 * Casts the object value back to String. NdUnconfirmedValueException passes through from
	 * getObjectValue unchanged.
	 */
	public String getTextValue() throws NdUnconfirmedValueException {
		return((String) getObjectValue());
	}

	/**
	 * Stored as the generic object value; createFieldPartValues later expects that value to be a
	 * String.
	 */
	public void setTextValue(String value) {
		setObjectValue(value);
	}

}
