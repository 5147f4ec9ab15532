/*
 * Holds one text part value, and the text is fixed once constructed. toString returns it, possibly
 * null, and clone makes a new holder with the same string.
 */
package com.quarilix.ui.fields;

import java.io.Serializable;

public class NdTextFieldPartValue
	implements NdFieldPartValue, Serializable
{

	public static final String VERSION_ID = "$Revision$";

	private String text;

	public NdTextFieldPartValue(String text) {
		this.text = text;
	}

	public NdTextFieldPartValue(NdTextFieldPartValue source) {
		text = source.text;
	}

	public String toString() {
		return(text);
	}

	public Object clone() {
		return(new NdTextFieldPartValue(this));
	}

}
