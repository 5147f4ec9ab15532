/*
 * Edits a Long through an NdIntegerField editor, storing the number in the shared value holder and
 * re-rendering the control text on every set. The double accessors go through the long ones, and
 * text input is parsed by the editor.
 */
package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * NdVirtualIntegerField displays and edits an object that is an instance of Long.
 **/

public class NdVirtualIntegerField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualIntegerField() {
	this(new NdIntegerField());
    }

    public NdVirtualIntegerField(DecimalFormat format) {
	this(new NdIntegerField(format));
    }

    public NdVirtualIntegerField(NdIntegerField ifield) {
	super(ifield);
	// Seeds the control with the editor's current, possibly unconfirmed, value.
	this.setObjectValue(ifield.getUnconfirmedObjectValue());
    }

    public long getLongValue() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	// Requires a non-null Long in the holder.
	Long n = (Long) value.getValue();
	return n.longValue();
    }

    public void setLongValue(long value) {
	this.valueHolder.setValue(new Long(value));
	this.setControlValue(this.valueHolder);
    }

    public double getDoubleValue() {
	return (double) this.getLongValue();
    }

    public void setDoubleValue(double value) {
	// The cast truncates toward zero, e.g. 3.7 stores 3; values beyond the long range clamp to
	// Long.MAX_VALUE or Long.MIN_VALUE.
	this.setLongValue((long) value);
    }

    public synchronized void setTextValue(String value) {

	Number n = null;
	try {
	    n = ((NdIntegerField) this.getEditorComponent()).parseValue(value);
	}catch(ParseException err) {
	    // The checked ParseException becomes a NumberFormatException with the same message.
	    throw new NumberFormatException(err.getMessage());
	}

	// longValue drops any fractional part the parser returns.
	this.setLongValue(n.longValue());

    }

}
