/*
 * Restricted text field whose value is a Long, edited through one NdNumberFieldPart with no number
 * format. The part's NdNumberFieldPartValue becomes a Long in createFieldValue, or null with the
 * error recorded. checkValidity treats a null unconfirmed value as invalid, and
 * processInvalidEntry adds the recorded error to its message.
 */
package com.quarilix.ui.fields;

public class NdNumberField extends NdRestrictedTextField
{
// Constants.

	public static final String VERSION_ID = "$Revision$";

// Private methods.

	private NdNumberFieldPart
	getNumberFieldPart()
	{
		NdNumberFieldPart	part = null;
		NdTextComponent		component = getTextComponent();

		if (component != null)
			part = (NdNumberFieldPart)component;

		return part;
	}

	long
	parseLongValue(String longString)
	{
		// Trims the text and parses it as base 10, so " 042 " gives 42; text that is not a number
		// throws NumberFormatException.
		return getNumberFieldPart().parseLong(longString);
	}

// Overridden methods from NdRestrictedTextField.

	protected NdFieldPart
	createFieldPart()
	{
		return new NdNumberFieldPart();
	}

	protected synchronized Object
	createFieldValue(NdFieldPartValue[] values)
	{
		NdNumberFieldPartValue	value = (NdNumberFieldPartValue)values[0];
		long					newValue = 0;
		Long					longObject = null;

		// Reset first so a stale error from an earlier call cannot appear in processInvalidEntry's
		// message.
		setLastCreateValueException(null);

		try
		{
			// A part value built from a String always throws here, leaving null as the result.
			newValue = value.getLongValue();

			longObject = new Long(newValue);
		}
		catch (Exception exception)
		{
			setLastCreateValueException(exception);
		}

		return longObject;
	}

	protected synchronized NdFieldPartValue[]
	createFieldPartValues(Object value)
	{
		NdFieldPartValue[]	values = new NdFieldPartValue[1];
		// Expects a Long; any other object throws ClassCastException.
		long				localValue = ((Long)value).longValue();

		values[0] = new NdNumberFieldPartValue(localValue);

		return values;
	}

// Constructors and initializers.

	public
	NdNumberField()
	{
		this(0);
	}

	public
	NdNumberField(String value)
	{
		if (value != null)
		{
			NdFieldPartValue[] values = new NdFieldPartValue[1];

			values[0] = new NdNumberFieldPartValue(value);

			setFieldPartValues(values);
		}
	}

	public
	NdNumberField(long value)
	{
		setLongValue(value);
	}

// Public methods.

	public synchronized boolean
	checkValidity()
	{
		boolean valid = true;

		if (getUnconfirmedObjectValue() == null)
			valid = false;

		return valid;
	}

	public synchronized void
	processInvalidEntry()
	{
		if (isInvalidEntryMessageEnabled())
		{
			StringBuffer	message = new StringBuffer();
			String		additionalMessage;

			message.append(NdStrings.getString("InvalidEntry"));

			additionalMessage = getLastCreateValueExceptionMessage();

			// The detail line is added only when the recorded error has a non-empty message, and a
			// newline separates it from the main text.
			if (additionalMessage.length() > 0)
			{
				message.append("\n");
				message.append(additionalMessage);
			}

			displayInvalidEntryMessage(message.toString());
		}
	}

	public long
	getLongValue()
		throws NdUnconfirmedValueException
	{
		return ((Long)getObjectValue()).longValue();
	}

	public void
	setLongValue(long value)
	{
		setObjectValue(new Long(value));
	}

	public String
	getTextValue()
		throws NdUnconfirmedValueException
	{
		return getStringValue();
	}

	public void
	setTextValue(String value)
	{
		NdFieldPartValue[] values = new NdFieldPartValue[1];

		values[0] = new NdNumberFieldPartValue(value);

		setFieldPartValues(values);
	}
}
