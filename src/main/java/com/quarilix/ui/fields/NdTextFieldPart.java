/*
 * A text component that can also serve as one part of a field. Each constructor creates a
 * TextFieldPartProxy, which holds the owning field. Once a field is set, layout, size queries, key
 * shortcuts and text events go through the proxy; with no field, most of these fall back to the
 * inherited component behaviour. The public text-field methods map onto inherited internal
 * methods. The NdFieldPart methods exchange the text as NdTextFieldPartValue objects.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdToolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class NdTextFieldPart extends NdTextComponent
	implements NdFieldPart
{

	public static final String VERSION_ID = "$Revision$";

	/**
	 * Null only until initDelegate runs, which happens after the superclass constructor; getField
	 * allows for that window.
	 */
	private TextFieldPartProxy delegate;

	/**
	 * The proxy is built first, then the part starts with both the editable and
	 * partially-selectable flags on.
	 */
	private void initDelegate() {
		delegate = new TextFieldPartProxy(this, this);
		setEditable(true);
		setPartiallySelectable(true);
	}

	/**
	 * Once a field is attached, layout becomes the proxy's size-change notification instead of the
	 * component's own layout.
	 */
	void doLayoutNow() {
		if (getField() != null) delegate.notifySizeChanged();
		else super.doLayoutNow();
	}

	/**
	 * A double click with the menu-accelerator modifier selects the whole field instead of getting
	 * normal double-click handling.
	 */
	void handleDoubleClick(MouseEvent e) {
		if (NdToolkit.isMenuAcceleratorEvent(getToolkit(), e))
			handleEntireSelection(e);
		else super.handleDoubleClick(e);
	}

	/**
	 * With a selectable field, the caret first moves to the end of this part's text (only if the
	 * part itself is selectable), and then the whole field is selected. For example, text "abc"
	 * puts the caret at 3 before field.selectAll(). With no field, or a field that is not
	 * selectable, normal double-click handling runs.
	 */
	private void handleEntireSelection(MouseEvent e) {
		NdField field = getField();
		if (field != null && field.isSelectable()) {
			if (isSelectable()) setCaretPositionInternal(getRawText().length());
			field.selectAll();
		}
		else super.handleDoubleClick(e);
	}

	/**
	 * Selection changes are reported to the owning field; with no field they go nowhere.
	 */
	void onSelectionChanged() {
		NdField field = getField();
		if (field != null) field.fieldPartSelectionChanged(this);
	}

	/**
	 * Select-all and clipboard shortcuts are handled by the proxy, which has the field context.
	 */
	void processSelectableKeys(KeyEvent e) {
		delegate.processSelectableKeyEvents(e);
	}

	void processTransferKeys(KeyEvent e) {
		delegate.processTransferableKeyEvents(e);
	}

	protected synchronized void enableNdTextEvents() {
		enableTextForwarding();
	}

	protected synchronized void disableNdTextEvents() {
		disableTextForwarding();
	}

	/**
	 * When attached, the proxy sees the event first; inherited processing runs in every case.
	 */
	protected void processNdTextEvent(NdTextEvent evt) {
		if (getField() != null)
			delegate.handleTextEvent(evt);
		super.processNdTextEvent(evt);
	}

	public NdTextFieldPart() {
		initDelegate();
	}

	public NdTextFieldPart(String text) {
		super(text);
		initDelegate();
	}

	public synchronized String getText() {
		return(getRawText());
	}

	/**
	 * setText notifies through setTextAndNotify. setTextNoNotify uses replaceText instead, and
	 * setFieldPartValue relies on that silent variant.
	 */
	public void setText(String text) {
		setTextAndNotify(text);
	}

	public void setTextNoNotify(String text) {
		replaceText(text);
	}

	public synchronized Image getImage() {
		return(getImageInternal());
	}

	public synchronized void setImage(Image image) {
		setImageInternal(image);
	}

	public synchronized void setSelectable(boolean selectable) {
		setSelectableInternal(selectable);
	}

	public synchronized boolean isPartiallySelectable() {
		return(isEditableInternal());
	}

	public synchronized void setPartiallySelectable(boolean partiallySelectable)
	{
		setEditableInternal(partiallySelectable);
	}

	public synchronized boolean isEditable() {
		return(isTraversable());
	}

	public synchronized void setEditable(boolean editable) {
		setTraversable(editable);
	}

	public synchronized String getSelectedText() {
		return(getSelectedTextInternal());
	}

	public synchronized int getSelectionStart() {
		return(getSelectionStartInternal());
	}

	public synchronized void setSelectionStart(int selectionStart) {
		setSelectionStartInternal(selectionStart);
	}

	public synchronized int getSelectionEnd() {
		return(getSelectionEndInternal());
	}

	public synchronized void setSelectionEnd(int selectionEnd) {
		setSelectionEndInternal(selectionEnd);
	}

	public synchronized void select(int selectionStart, int selectionEnd) {
		selectRange(selectionStart, selectionEnd);
	}

	public synchronized void setCaretPosition(int caretPosition) {
		setCaretPositionInternal(caretPosition);
	}

	public synchronized int getCaretPosition() {
		return(getCaretPositionInternal());
	}

	public synchronized char getEchoChar() {
		return(getEchoCharInternal());
	}

	public synchronized void setEchoChar(char echoChar) {
		setEchoCharInternal(echoChar);
	}

	public synchronized boolean echoCharIsSet() {
		return(isUsingEchoChar());
	}

	public synchronized int getNumChars() {
		return(getFixedLength());
	}

	public synchronized void setNumChars(int numChars) {
		setFixedLength(numChars);
	}

	public synchronized char getResetChar() {
		return(getFillChar());
	}

	public synchronized void setResetChar(char resetChar) {
		setFillChar(resetChar);
	}

	public synchronized int getMaximumChars() {
		return(getMaxLength());
	}

	public synchronized void setMaximumChars(int maximumChars) {
		setMaxLength(maximumChars);
	}

	public synchronized Cursor getFocusSelectionCursor() {
		return(getFocusedCursor());
	}

	public synchronized void setFocusSelectionCursor(Cursor cursor) {
		setFocusedCursor(cursor);
	}

	public synchronized Cursor getNoFocusSelectionCursor() {
		return(getIdleCursor());
	}

	public synchronized void setNoFocusSelectionCursor(Cursor cursor) {
		setIdleCursor(cursor);
	}

	public synchronized void addNdTextListener(NdTextListener listener) {
		addTextListener(listener);
	}

	public synchronized void removeNdTextListener(NdTextListener listener) {
		removeTextListener(listener);
	}

	public synchronized Dimension getMinimumSize() {
		return(getField() != null ? delegate.computePreferredSize() :
			super.getMinimumSize());
	}

	public synchronized Dimension getMaximumSize() {
		return(getField() != null ? delegate.computeMinimumSize() :
			super.getMaximumSize());
	}

	/**
	 * Null until a field is set, and also before the proxy exists.
	 */
	public synchronized NdField getField() {
		NdField ret = null;
		if (delegate != null) ret = delegate.getField();
		return(ret);
	}

	/**
	 * Text forwarding is switched on before the proxy takes a non-null field. Passing null
	 * detaches the field but leaves forwarding as it was.
	 */
	public synchronized void setField(NdField field) {
		if (field != null)
			enableNdTextEvents();
		delegate.setField(field);
	}

	public synchronized Component getUIImplementation() {
		return(delegate.getUIImplementation());
	}

	public synchronized int getID() {
		return(delegate.getID());
	}

	public synchronized void setID(int objectID) {
		delegate.setID(objectID);
	}

	/**
	 * This part has no editor control: the flag is always false and the control is always null.
	 */
	public boolean getHasFieldEditorControl() {
		return(false);
	}

	public NdFieldEditorControl getFieldEditorControl() {
		return(null);
	}

	/**
	 * Wraps the current raw text in a new value object on each call.
	 */
	public synchronized NdFieldPartValue getFieldPartValue() {
		return(new NdTextFieldPartValue(getText()));
	}

	public synchronized void setFieldPartValue(NdFieldPartValue fieldPartValue)
	{
		// Casts to NdTextFieldPartValue, so any other part value type throws ClassCastException.
		// The text is replaced without notification.
		setTextNoNotify(((NdTextFieldPartValue) fieldPartValue).toString());
	}

	public synchronized String formatFieldPartValue(
		NdFieldPartValue fieldPartValue)
	{
		// Returns the value's text passed through truncateToLimits; the part's own text is not
		// replaced here.
		return(truncateToLimits(fieldPartValue.toString()));
	}

	/**
	 * getStyle and setStyle are alternate names for the inherited text-style accessors.
	 */
	public synchronized NdTextStyle getStyle() {
		return(getTextStyle());
	}

	public synchronized void setStyle(NdTextStyle style) {
		setTextStyle(style);
	}

}
