/*
 * Edits a Double through an NdDecimalField editor, storing the number in the shared value holder
 * and re-rendering the control text on every set. The long accessors go through the double ones,
 * and text input is parsed by the editor.
 */
package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * NdVirtualDecimalField displays and edits an object that is an instance of Double.
 **/

public class NdVirtualDecimalField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualDecimalField() {
	this(new NdDecimalField());
    }

    public NdVirtualDecimalField(DecimalFormat format) {
	this(new NdDecimalField(format));
    }

    public NdVirtualDecimalField(NdDecimalField dfield) {
	super(dfield);
	// Seeds the control with the editor's current, possibly unconfirmed, value; setupEditor has
	// already created valueHolder during the superclass constructor.
	this.setObjectValue(dfield.getUnconfirmedObjectValue());
    }

    public double getDoubleValue() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	// Requires a non-null Double in the holder, or the cast or unboxing throws.
	Double n = (Double) value.getValue();
	return n.doubleValue();
    }

    public void setDoubleValue(double value) {
	this.valueHolder.setValue(new Double(value));
	this.setControlValue(this.valueHolder);
    }

    public long getLongValue() {
	// The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
	return (long) this.getDoubleValue();
    }

    public void setLongValue(long value) {
	this.setDoubleValue(value);
    }

    public synchronized void setTextValue(String value) {

	Number n = null;
	try {
	    n = ((NdDecimalField) this.getEditorComponent()).parseValue(value);
	}catch(ParseException err) {
	    // The checked ParseException becomes an unchecked NumberFormatException with the same
	    // message, and the held value is left unchanged.
	    throw new NumberFormatException(err.getMessage());
	}

	this.setDoubleValue(n.doubleValue());

    }

}
