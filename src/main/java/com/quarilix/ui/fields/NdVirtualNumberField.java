/*
 * Edits a Long through an NdNumberField editor. The long and text setters write into the shared
 * holder and refresh the control text, and getTextValue formats the current value with the editor.
 */
package com.quarilix.ui.fields;

/**
 * NdVirtualNumberField displays/edits a virtual value whose object
 * is a Long, edited with a NdNumberField.
 *
 **/

public class NdVirtualNumberField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualNumberField() {
	this(new NdNumberField());
    }

    public NdVirtualNumberField(NdNumberField nfield) {
	super(nfield);
	// Seeds the control with the editor's current, possibly unconfirmed, value.
	this.setObjectValue(nfield.getUnconfirmedObjectValue());
    }

    public long getLongValue() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	// Requires a non-null Long in the holder.
	Long n = (Long) value.getValue();
	return n.longValue();
    }

    public synchronized void setLongValue(long n) { 
	this.valueHolder.setValue(new Long(n));
	this.setControlValue(this.valueHolder);
    }

    public synchronized String getTextValue() {
	// Uses the same formatting as the item text, so a null value gives the empty string.
	return this.textFromValue((NdVirtualFieldValue) this.getControlValue());
    }

    public void setTextValue(String value) {
	long n = ((NdNumberField) this.getEditorComponent()).parseLongValue(value);
	this.setLongValue(n);
    }
}
