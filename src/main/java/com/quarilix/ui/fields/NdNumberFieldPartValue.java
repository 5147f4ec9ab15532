/*
 * Snapshot of a number part's text with either its parsed long or the ParseException from parsing
 * it.
 */
package com.quarilix.ui.fields;

import java.text.ParseException;

public class NdNumberFieldPartValue extends NdTextFieldPartValue
{
// Constants.

	public static final String VERSION_ID = "$Revision$";

// Instance data members.

	private long				longValue;
	/**
	 * Non-null means longValue holds no number; getLongValue rethrows this exact exception.
	 */
	private ParseException	parseException;

// Constructors and initializers.

	public
	NdNumberFieldPartValue(long longValue)
	{
		super(Long.toString(longValue, 10));

		this.longValue = longValue;
	}

	public
	NdNumberFieldPartValue(String value)
	{
		super(value);

		// Text given directly is never parsed, so getLongValue always throws and longValue stays
		// 0.
		parseException = new ParseException(NdStrings.getString("LongValueNotSpecified"), 0);
	}

	public
	NdNumberFieldPartValue(NdNumberFieldPart field)
	{
		super(field.getText());

		try
		{
			// Text that fails to parse is kept, with the exception recorded instead of a number.
			longValue = field.getLongValue();
		}
		catch (ParseException exception)
		{
			parseException = exception;
		}
	}

	public
	NdNumberFieldPartValue(NdNumberFieldPartValue value)
	{
		super(value);

		longValue = value.longValue;
		parseException = value.parseException;
	}

// Public methods.

	public long
	getLongValue()
		throws ParseException
	{
		if (parseException == null)
			return longValue;

		throw parseException;
	}

// Overridden methods from java.lang.Object.

	public Object
	clone()
	{
		return new NdNumberFieldPartValue(this);
	}
}
