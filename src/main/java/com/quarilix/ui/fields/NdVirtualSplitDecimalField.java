/*
 * Edits a Double through an NdSplitDecimalField editor. setDoubleValue stores the boxed number in
 * the shared holder and refreshes the text, and getDoubleValue unboxes it again.
 */
package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * NdVirtualSplitDecimalField displays and edits an object that is an instance 
 * of Double.
 * <p>
 * @see NdSplitDecimalField
 **/

public class NdVirtualSplitDecimalField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualSplitDecimalField() {
	this(new NdSplitDecimalField());
    }

    public NdVirtualSplitDecimalField(DecimalFormat format, Locale locale) {
	this(new NdSplitDecimalField(format, locale));
    }

    public NdVirtualSplitDecimalField(NdSplitDecimalField dfield) {
	super(dfield);
	// Seeds the control with the editor's current, possibly unconfirmed, value.
	this.setObjectValue(dfield.getUnconfirmedObjectValue());
    }

    public synchronized void setDoubleValue(double value) {
	this.valueHolder.setValue(new Double(value));
	this.setControlValue(this.valueHolder);
    }

    public double getDoubleValue() {
	// Requires a Double in the holder; a null value throws on unboxing.
	return (Double) ((NdVirtualFieldValue) this.getControlValue()).getValue();
    }

}
