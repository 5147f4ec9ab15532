/*
 * Checked exception for an entry that could not be confirmed. It keeps the failing NdConfirmable,
 * and every message starts with a localized default text, followed by a newline and any extra
 * message.
 */
package com.quarilix.ui.fields;

public class NdUnconfirmedValueException
	extends Exception
{

	private static final String defaultMessage =
		NdStrings.getString("EntryCouldNotBeConfirmed");

	public static final String VERSION_ID = "$Revision$";

	private NdConfirmable source;

	public NdUnconfirmedValueException(NdConfirmable source) {
		super(defaultMessage);
		this.source = source;
	}

	public NdUnconfirmedValueException(
		NdConfirmable source, String message)
	{
		super(defaultMessage + "\n" + message);
		this.source = source;
	}

	public NdConfirmable getSource() {
		return source;
	}

}
