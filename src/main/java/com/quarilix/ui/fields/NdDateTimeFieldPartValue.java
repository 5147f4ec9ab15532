package com.quarilix.ui.fields;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The value for a NdDateTimeFieldPart -- it holds an value
 * accessible through getDateTimeValue and character data per
 * NdTextFieldPartValue accessible through toString.
 */
public class NdDateTimeFieldPartValue extends NdTextFieldPartValue
{
	public static final String VERSION_ID = "$Revision$";

	/**
	 * After construction, exactly one of calendarValue and parseError is set. getDateTimeValue
	 * relies on this.
	 */
	private Calendar calendarValue;
	private ParseException parseError;

	/**
	 * @param theTimeValue the date/time to be represented.
	 * @param theStringRep the string representation.
	 */
	public NdDateTimeFieldPartValue(Calendar theTimeValue,
		String theStringRep)
	{
		// A null calendar throws NullPointerException at the clone.
		super (theStringRep);

		// Keep a copy of the calendar.

		calendarValue = (Calendar) theTimeValue.clone();
	}


	/**
	 * Constructor that creates a NdDateTimeFieldPartValue from a
	 * string only.  Such a value holds no date/time;
	 * getDateTimeValue throws a ParseException.
	 *
	 * @param theStringRep the string representation.
	 */
	public NdDateTimeFieldPartValue(String theStringRep)
	{
		super (theStringRep);

		// Put an explanatory parse error here.

		parseError = new ParseException(
			NdStrings.getString("DateTimeValueNotSpecified"), 0);
	}


	/**
	 * The field's unconfirmed value is stored as returned, without a clone here. getDateTimeValue
	 * still hands out clones.
	 */
	public NdDateTimeFieldPartValue(NdDateTimeField sourceField)
	{
		super(sourceField.getUnconfirmedStringValue());

		// Either the text was parsed into a valid date/time, or not.

		Object calValue =
			sourceField.getUnconfirmedObjectValue();

		if (calValue != null)
		{
			calendarValue = (Calendar) calValue;
		}
		else
		{
			// The field's last create value exception, if non-null,
			// tells why there is no value.

			Exception getValueException =
				sourceField.getLastCreateValueException();

            // Construct a new parse exception that explains this,
            // including the field's exception, if any.

			StringBuffer parseErrMsg = new StringBuffer(
				NdStrings.getString("ErrorParsingDateTimeValue"));

            if (getValueException != null)
            {
				parseErrMsg.append("\n");
				parseErrMsg.append(getValueException.toString());
            }

			// Offset 0, since the error concerns the whole text.
			parseError = new ParseException(parseErrMsg.toString(), 0);
        }
	}


	/**
	 * Copy constructor.
	 */
	public NdDateTimeFieldPartValue(NdDateTimeFieldPartValue theSource)
	{
		// The calendar is cloned, but the ParseException instance is shared with the source.
		super (theSource);

		// For safety, clone the calendar value object!

		if (theSource.calendarValue != null)
			calendarValue = (Calendar) theSource.calendarValue.clone();

		// Next, get the parse exception if any.

		parseError = theSource.parseError;
	}


	/**
	 * Returns a clone so callers cannot change the stored value. Otherwise the same stored
	 * exception is thrown on every call.
	 */
	public Calendar getDateTimeValue() throws ParseException
	{
		// Did we get a parse error?

		if (parseError == null)
			return	((Calendar) calendarValue.clone());
		else
			throw parseError;
	}


	@Override
	public Object clone()
	{
		// Built through the copy constructor, so the calendar is cloned too.
		return	(new NdDateTimeFieldPartValue(this));
	}
}
