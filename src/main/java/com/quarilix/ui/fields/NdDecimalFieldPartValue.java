package com.quarilix.ui.fields;

import java.text.ParseException;

/**
 * The value of an <code>NdDecimalFieldPart</code>: its text and, if it could
 * be determined, its double value.
 * 
 */
public class NdDecimalFieldPartValue extends NdTextFieldPartValue
{
	/**
	 * The source revision identifier.
	 */
	public static final String VERSION_ID = "$Revision$";

	/**
	 * The double value.
	 */
	private double doubleValue;
	
	/**
	 * Thrown by <code>getDoubleValue</code> if the double value is not available.
	 */
	private ParseException parseException;

	/**
	 * Constructor for a value where only the <code>double</code> value is
	 * specified.
	 * 
	 * @param doubleValue the <code>doubleValue</code> value.
	 */
	public NdDecimalFieldPartValue(double doubleValue)
	{
		// The text is Double.toString, not any part's format. For example, 1234.5 gives "1234.5"
		// and 1e7 gives "1.0E7".
		super(Double.toString(doubleValue));
		this.doubleValue = doubleValue;
	}

	/**
	 * Constructor for a value that only has a text value.  The double value
	 * is then not available.
	 * 
	 * @param value the text value.
	 */
	public NdDecimalFieldPartValue(String value)
	{
		super(value);
		// A text-only value always throws from getDoubleValue, and its double stays 0.0.
		this.parseException = new ParseException(
			NdStrings.getString("DoubleValueNotSpecified"),0);
	}

	/**
	 * Constructor for a value that has both a double value and a text value.
	 * 
	 * @param doubleValue the double value.
	 * @param value the string value.
	 */
	public NdDecimalFieldPartValue(double doubleValue, String value)
	{
		super(value);
		this.doubleValue = doubleValue;
	}
	
	/**
	 * Constructor for the current text and double value of the specified field
	 * part.  If the part's double value cannot be parsed, the parse exception is
	 * kept and thrown when <code>getDoubleValue</code> is called.
	 * 
	 * @param part the part to retrieve both the <code>double</code> and
	 * 		string values from.
	 */
	public NdDecimalFieldPartValue(NdDecimalFieldPart part)
	{
		super(part.getText());
		try
		{
			// The text is captured before getDoubleValue, which may reformat the part's text. So
			// this value keeps the text as it was before the reformat.
			this.doubleValue = part.getDoubleValue();
		}
		catch (ParseException e)
		{
			this.parseException = e;
		}
	}

	/**
	 * Constructor for the current <b>unconfirmed</b> string and object value of
	 * the specified field.  If there is no object value, a parse exception is
	 * kept and thrown when <code>getDoubleValue</code> is called.
	 * 
	 * @param field the field to retrieve both the <code>double</code> and
	 * 		string values from.
	 */
	public NdDecimalFieldPartValue(NdSplitDecimalField field)
	{
		super(field.getUnconfirmedStringValue());
		Object maybeDecimalValue = field.getUnconfirmedObjectValue();
		if(maybeDecimalValue != null)
		{
			// The object value is assumed to be a Double. Any other type throws
			// ClassCastException.
			this.doubleValue = ((Double)maybeDecimalValue).doubleValue();
		}
		else
		{
			Exception exception = field.getLastCreateValueException();
			StringBuffer stringException = new StringBuffer(
				NdStrings.getString("ErrorParsingSplitDecimalValue"));
			if(exception != null)
			{
				stringException.append("\n");
				stringException.append(exception.toString());
			}
			this.parseException = new ParseException(stringException.toString(),0);
		}
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy the value to copy.
	 */
	public NdDecimalFieldPartValue(NdDecimalFieldPartValue copy)
	{
		super(copy);
		this.doubleValue = copy.doubleValue;
		// The exception instance is shared with the copy, not duplicated.
		this.parseException = copy.parseException;
	}

	/**
	 * Gets the <code>doubleValue</code> if it was properly formed.
	 * 
	 * @return the <code>doubleValue</code> value.
	 * @throws ParseException if the double value is not available.
	 */
	public double getDoubleValue() throws ParseException
	{
		// A null parseException is the only marker that doubleValue is valid.
		if(parseException == null)
		{
			return this.doubleValue;
		}
		else
		{
			throw parseException;
		}
	}
	
	/**
	 * Clones this value.
	 * 
	 * @return the clone.
	 */
	@Override
	public Object clone()
	{
		return new NdDecimalFieldPartValue(this);
	}
}
