/*
 * Edits an array of element values through an NdPatternField editor, storing the array in the
 * shared holder and re-rendering the text whenever it changes.
 */
package com.quarilix.ui.fields;

import java.util.Locale;

/** 
 * NdVirtualPatternField is a Virtual control that displays and edits a NdPatternField.
 **/

public class NdVirtualPatternField extends NdVirtualField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualPatternField(String pattern) {
	this(new NdPatternField(pattern));
    }

    public NdVirtualPatternField(String pattern, Locale locale) {
	this(new NdPatternField(pattern, locale));
    }

    public NdVirtualPatternField(NdPatternField pfield) {
	super(pfield);
	// Seeds the control with the editor's current, possibly unconfirmed, value.
	this.setObjectValue(pfield.getUnconfirmedObjectValue());
    }

    public synchronized void setElementValues(Object values[]) {
	// The holder keeps the given array reference itself, not a copy.
	this.valueHolder.setValue(values);
	this.setControlValue(this.valueHolder);
    }

    public Object[] getElementValues() {
	NdVirtualFieldValue value 
	    = (NdVirtualFieldValue) this.getControlValue();
	// The cast requires the held value to be an Object array; a null value is returned as null.
	return (Object[]) value.getValue();
    }

}
