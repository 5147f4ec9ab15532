package com.quarilix.ui.fields;

import java.util.Locale;

/** 
 * NdVirtualPercentField is a virtual control that displays and edits a percent value.
 * @see NdPercentField
 **/

public class NdVirtualPercentField extends NdVirtualSplitDecimalField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualPercentField() {
	this(new NdPercentField());
    }

    public NdVirtualPercentField(Locale locale) {
	this(new NdPercentField(locale));
    }

    public NdVirtualPercentField(NdPercentField pfield) {
	super(pfield);
	// Repeats the seeding already done by the NdVirtualSplitDecimalField constructor with the same
	// editor.
	this.setObjectValue(pfield.getUnconfirmedObjectValue());
    }

}
