package com.quarilix.ui.fields;

/**
 * NdVirtualRestrictedTextField displays and edits an object that is an instance of String.
 * This text field has key restrictions built into the field.  See NdRestrictedTextField
 * for more details about restrictions.
 * <p>
 * @see NdRestrictedTextField
 **/

public class NdVirtualRestrictedTextField extends NdVirtualTextField {

    public static final String VERSION_ID = "$Revision$";

    public NdVirtualRestrictedTextField(char insertableChars[]) {
	// The insertable characters are set after the control is seeded, and only on the editor
	// created here.
	this(new NdRestrictedTextField());
	((NdRestrictedTextField) this.getEditorComponent())
	    .setInsertableChars(insertableChars);
    }

    public NdVirtualRestrictedTextField(NdRestrictedTextField rtfield) {
	super(rtfield);
	// Seeds the control value from the editor's current, possibly unconfirmed, value.
	this.setObjectValue(rtfield.getUnconfirmedObjectValue());
    }

}
