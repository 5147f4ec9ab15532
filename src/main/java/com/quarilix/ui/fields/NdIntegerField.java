/*
 * Holds a whole-number field value as a Long, reusing the decimal field with one integer part for
 * editing and formatting. A part's NdIntegerFieldPartValue becomes a Long in createFieldValue, or
 * null with the error recorded. A Long turns back into a part value in createFieldPartValues. The
 * long, double, text and format setters all funnel into setObjectValue, setFieldPartValues or the
 * part's setDecimalFormat.
 */
package com.quarilix.ui.fields;

import java.text.DecimalFormat;

public class NdIntegerField extends NdDecimalField
{
// Constants.

	public static final String VERSION_ID = "$Revision$";

// Private methods.

	private NdIntegerFieldPart
	getIntegerFieldPart()
	{
		// Returns null when there is no text component; otherwise the component must be an
		// NdIntegerFieldPart or the cast throws ClassCastException.
		NdIntegerFieldPart	part = null;
		NdTextComponent		component = getTextComponent();

		if (component != null)
			part = (NdIntegerFieldPart)component;

		return part;
	}

// Overridden methods from NdDecimalField.

	protected NdFieldPart
	createFieldPart()
	{
		return new NdIntegerFieldPart();
	}

	protected synchronized Object
	createFieldValue(NdFieldPartValue[] values)
	{
		NdIntegerFieldPartValue	value = (NdIntegerFieldPartValue)values[0];
		long					newValue = 0;
		Long					longObject = null;

		// Cleared first so an error from an earlier call is not reported for this one; on failure
		// the method returns null and the exception stays recorded.
		setLastCreateValueException(null);

		try
		{
			// Only the first part value is read, and a part value built from a String always
			// throws here, so it yields null.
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

		values[0] = new NdIntegerFieldPartValue(localValue);

		return values;
	}

// Constructors and initializers.

	public
	NdIntegerField()
	{
		this(0);
	}

	public
	NdIntegerField(long value)
	{
		super((String)null);

		setLongValue(value);
	}

	public
	NdIntegerField(String value)
	{
		super((String)null);

		if (value != null)
		{
			NdFieldPartValue[] values = new NdFieldPartValue[1];

			values[0] = new NdIntegerFieldPartValue(value);

			setFieldPartValues(values);
		}
	}

	public
	NdIntegerField(DecimalFormat format)
	{
		super(format);
	}

	public
	NdIntegerField(String value, DecimalFormat format)
	{
		super(format);

		NdFieldPartValue[] values = new NdFieldPartValue[1];

		values[0] = new NdIntegerFieldPartValue(value);

		setFieldPartValues(values);
	}

// Public methods.

	public synchronized void
	setDecimalFormat(DecimalFormat format)
	{
		getIntegerFieldPart().setDecimalFormat(format);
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

	public double
	getDoubleValue()
		throws NdUnconfirmedValueException
	{
		return (double)getLongValue();
	}

	public void
	setDoubleValue(double value)
	{
		// The cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2.
		setLongValue((long)value);
	}

	public void
	setTextValue(String value)
	{
		NdFieldPartValue[] values = new NdFieldPartValue[1];

		values[0] = new NdIntegerFieldPartValue(value);

		setFieldPartValues(values);
	}

	public void
	setFormat(DecimalFormat format)
	{
		setDecimalFormat(format);
	}
}
