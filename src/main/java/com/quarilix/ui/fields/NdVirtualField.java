/*
 * Shows a value as item text and hands the actual editing to a separate field implementation, the
 * editor. The constructor runs setupEditor, which creates the shared value holder, copies the
 * editor's colours and layout so the control looks like it, and registers a listener that calls
 * validateEdit whenever the editor confirms. Values move both ways through the one holder:
 * getEditorValue reads the editor's object into it, and setEditorValue pushes its content back
 * into the editor. setControlValue also rebuilds the item text with the editor's formatter unless
 * that is turned off. Key and mouse events from the editor go through processEditorEvent, and
 * addNotify insists on virtual mode.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdEditableItem;
import com.quarilix.ui.controls.ControlValue;

import java.awt.AWTEvent;
import java.awt.IllegalComponentStateException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/** 
 * NdVirtualField is a control used to display and edit
 * an object.
 **/

public class NdVirtualField extends NdEditableItem {

    /**
     * When true, each setControlValue call rebuilds the item text from the new value.
     */
    private boolean createTextFromValueEnabled = true;
    /**
     * Stays false until setupEditor finishes. When true, getEditorValue shows a dialog if the
     * editor holds a value it cannot confirm.
     */
    private boolean unconfirmedValueMessageEnabled = false;
    /**
     * One holder is reused by every setter here and in subclasses in this package, and
     * getEditorValue returns it too. It is changed in place rather than replaced, so every caller
     * shares the same instance.
     */
    NdVirtualFieldValue valueHolder;

    public static final String VERSION_ID = "$Revision$";
    
    /** Sets up the editor component which will edit the value of the control **/
    private void setupEditor() {

	// Created here because setupEditor runs inside the constructor, before the subclass
	// constructors call setObjectValue, which writes into the holder.
	if(this.valueHolder == null) 
	    this.valueHolder = new NdVirtualFieldValue();

	NdFieldImpl editor = this.getFieldImplementation();

	editor.setForwardKeyEvents(true);
	this.setEditable(editor.isEditable());
	if(!editor.isEnabled()) 
	    this.setDrawingStyle(4);

	// Copy the editor's display properties to this control
	// so the control looks like the editor

	if(editor instanceof NdTextComponentFieldImpl) {
	    // Text component editors supply colours, alignment and image placement, plus the image for
	    // NdTextField. Format and pattern editors below supply colours only, and any other editor
	    // falls back to the default colours.
	    NdTextComponentFieldImpl teField = (NdTextComponentFieldImpl) editor;
	    NdTextStyle tstyle = teField.getTextStyle();
	    this.setForeground(tstyle.getTextColor());
	    this.setBackground(tstyle.getTextBgColor());
	    this.setSelectForeground(tstyle.getTextHighlightColor());
	    this.setSelectBackground(tstyle.getTextHighlightBgColor());
	    this.setAlignment(teField.getContentsAlignment());
	    this.setImagePlacement(teField.getImagePlacement());
	    if(editor instanceof NdTextField) {
		this.setItemImage(((NdTextField) editor).getImage());
	    }
	}else if(editor instanceof NdFormatField) {
	    NdTextStyle tstyle = ((NdFormatField) editor).getTextStyle();
	    this.setForeground(tstyle.getTextColor());
	    this.setBackground(tstyle.getTextBgColor());
	    this.setSelectForeground(tstyle.getTextHighlightColor());
	    this.setSelectBackground(tstyle.getTextHighlightBgColor());
	}else if(editor instanceof NdPatternField) {
	    NdTextStyle tstyle = ((NdPatternField) editor).getTextStyle();
	    this.setForeground(tstyle.getTextColor());
	    this.setBackground(tstyle.getTextBgColor());
	    this.setSelectForeground(tstyle.getTextHighlightColor());
	    this.setSelectBackground(tstyle.getTextHighlightBgColor());
	}else{
	    // For the default style the foreground follows this control's enabled state, not the
	    // editor's.
	    if(this.isEnabled())
		this.setForeground(NdTextStyle.getDefaultTextColor());
	    else
		this.setForeground(NdTextStyle.getDefaultInactiveTextColor());
	    this.setBackground(NdTextStyle.getDefaultTextBgColor());
	    this.setSelectForeground(NdTextStyle.getDefaultTextHighlightColor());
	    this.setSelectBackground(NdTextStyle.getDefaultTextHighlightBgColor());
	}

	this.unconfirmedValueMessageEnabled = true;

	// Each confirmation from the editor calls validateEdit on this control. Cancellations are
	// ignored.
	editor.addNdConfirmableListener(new ConfirmListener());
    }

    /** Validates the edit when the editor confirms its value **/
    private class ConfirmListener implements NdConfirmableListener, Serializable {

	public void confirmableConfirmed(NdConfirmableEvent evt) {
	    NdVirtualField.this.validateEdit();
	}

	public void confirmableCanceled(NdConfirmableEvent evt) {
	}

    }
    
    /**
     * A null value renders as the empty string. Any other value goes through the editor's
     * formatValue, so the displayed text matches the editor's format.
     */
    String textFromValue(NdVirtualFieldValue vvalue) {
	NdFieldImpl editor = this.getFieldImplementation();
	Object value = vvalue.getValue();
	String text = null;
	if(value != null) 
	    text = editor.formatValue(value);
	else
	    text = new String("");
	return text;
    }

    protected NdFieldImpl getFieldImplementation() {
	return (NdFieldImpl) this.getEditorComponent();
    }

    protected void activateEditor() {
       this.getFieldImplementation().requestFocusInPart();
    }

    protected com.quarilix.ui.controls.ControlValue getEditorValue() {

	NdFieldImpl editor = this.getFieldImplementation();
	Object valObj = null;

	try {
	    valObj = editor.getObjectValue();
	}catch(NdUnconfirmedValueException err) {
	    // When the editor's text cannot be confirmed, the last confirmed value is used instead.
	    // The exception message is shown only when unconfirmedValueMessageEnabled is true.
	    valObj = editor.getLastConfirmedObjectValue();
	    if(this.unconfirmedValueMessageEnabled) 
		this.displayUnconfirmedValueMessage(err.getMessage());
	}

	if(this.valueHolder == null) 
	    this.valueHolder = new NdVirtualFieldValue();

	// Returns the shared holder, overwritten in place, rather than a fresh value object.
	this.valueHolder.setValue(valObj);
	return this.valueHolder;
    }

    protected void setEditorValue(com.quarilix.ui.controls.ControlValue value) {
	// The cast requires an NdVirtualFieldValue.
	NdVirtualFieldValue vfValue = (NdVirtualFieldValue) value;
	Object nativeValue = vfValue.getValue();
	NdFieldImpl editor = this.getFieldImplementation();
	editor.setObjectValue(nativeValue);
    }

    /** 
     * Special key events.
     *
    */
    protected synchronized void processEditorEvent(AWTEvent evt) {
	NdFieldImpl editor = this.getFieldImplementation();
	if(evt instanceof KeyEvent) {
	    KeyEvent kevt = (KeyEvent) evt;
	    // Only KEY_PRESSED events are handled. Key releases and typed characters fall through with
	    // no action.
	    if(kevt.getID() == KeyEvent.KEY_PRESSED) {
		switch(kevt.getKeyCode()) {
		    // Backspace and Delete first request an edit. If the edit mode is non-zero afterwards,
		    // only the selection is cut. Otherwise the whole content is selected, cut, validated
		    // and the edit ended, so the value is cleared in one keystroke.
		    case('\b'): case(KeyEvent.VK_DELETE): {
			this.requestStartEdit();
			if(this.getEditMode() != 0) {
			    editor.cutToTransferable();
			} else {
			    editor.selectAll();
			    editor.cutToTransferable();
			    this.validateEdit();
			    this.requestEndEdit();
			}
			break;
		    }
		    case(KeyEvent.VK_F2): {
			NdFieldPart part = editor.getEditablePart();
			NdFieldPart nextPart = null; 
			// Descends through nested field implementations, stopping at the first part that is
			// not one or has no editable part of its own.
			while((part != null) && (part instanceof NdFieldImpl)) {
			    nextPart = ((NdFieldImpl) part).getEditablePart();
			    if(nextPart == null) break;
			    part = nextPart;
			}
			if((part != null) && (part instanceof NdTextFieldPart)) {
			    NdTextFieldPart tpart = (NdTextFieldPart) part;
			    // For a text part, the caret is placed after the last character.
			    tpart.setCaretPosition(tpart.getText().length());
			}
			break;
		    }
		    default: {
			// Any other pressed key selects all of the editor's content.
			editor.selectAll();
			break;
		    }
		}
	    }
	}else if(evt instanceof MouseEvent) {
	    // Forward mouse events to the editor while editing
	    if(this.getEditMode() != 0) 
		editor.dispatchEvent(evt);
	}
    }

    protected void displayUnconfirmedValueMessage(String msg) {
	NdFieldInformDialog.inform(this, msg);
    }

    public NdVirtualField(NdFieldImpl editor) {
	super(editor);
	// Must run after super(editor), because setupEditor reads the editor through
	// getEditorComponent.
	this.setupEditor();
    }

    public synchronized void setControlValue(ControlValue cvalue) {
	// The superclass stores the value first. The item text is then rebuilt, which requires an
	// NdVirtualFieldValue when text creation is enabled.
	super.setControlValue(cvalue);
	if(this.isCreateTextFromValueEnabled()) {
	    NdVirtualFieldValue vvalue = (NdVirtualFieldValue) cvalue;
	    this.setItemText(this.textFromValue(vvalue));
	}
    }

    /** 
     * Returns the object value.
     **/
    public Object getObjectValue() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	return value.getValue();
    }

    /**
     * Sets the object value.
     **/
    public synchronized void setObjectValue(Object value) {
	// Overwrites the shared holder and passes that same instance to setControlValue, which also
	// refreshes the text.
	this.valueHolder.setValue(value);
	this.setControlValue(this.valueHolder);
    }

    /**
     * Set if the text created from the object value will
     * be enabled or not.
     */
    public void setCreateTextFromValueEnabled(boolean value) {
	this.createTextFromValueEnabled = value;
    }

    public boolean isCreateTextFromValueEnabled() {
	return this.createTextFromValueEnabled;
    }

    public synchronized void setUnconfirmedValueMessageEnabled(boolean value) {
	this.unconfirmedValueMessageEnabled = value;
    }

    public boolean isUnconfirmedValueMessageEnabled() {
	return unconfirmedValueMessageEnabled;
    }

    public synchronized void addNotify() {
	super.addNotify();
	// Fails with IllegalComponentStateException when the control is added outside virtual mode.
	// The check runs after super.addNotify.
	if(!this.isVirtual())
	    throw new IllegalComponentStateException
		(NdStrings.getString("ThisComponentMustBeUsedInVirtual"));
    }

}
