/*
 * Edits a String through an NdTextField editor, keeping the text in the shared value holder.
 */
package com.quarilix.ui.fields;

/**
 * NdVirtualTextField displays and edits an object that is an instance of String.
 **/

public class NdVirtualTextField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualTextField() {
	this(new NdTextField());
    }

    public NdVirtualTextField(NdTextField tfield) {
	// Unlike its siblings, it does not copy the editor's current value into the control.
	super(tfield);
    }

    public String getTextValue() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	// The cast requires a String value; a null value is returned as null.
	return (String) value.getValue();
    }

    public synchronized void setTextValue(String value) {
	this.valueHolder.setValue(value);
	this.setControlValue(this.valueHolder);
    }
}
