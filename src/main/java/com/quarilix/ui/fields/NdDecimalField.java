/*
 * A number field for real values that holds one NdDecimalFieldPart, reached by casting the text
 * component, and forwards its format and sign, grouping and decimal settings to that part. The
 * field value is a Double. The value moves between the field and the part as one
 * NdDecimalFieldPartValue: createFieldValue turns it into a Double, and createFieldPartValues
 * wraps a Double back into one. The long accessors and setters go through the double value.
 */
package com.quarilix.ui.fields;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * An NdDecimalField is a field for entering real decimal value numbers.
 *
 * <BR><BR>
 * Input Characteristics:
 *  Characters that NdDecimalField will accept for input depend on the current
 *  decimal format.
 *
 * <BR><BR>
 * To change the characteristics of the display (sign, prefix and suffix, etc.)
 *  of the field and to alter what it will accept as valid input you can set a
 *  compatible DecimalFormat instance for the field via setFormat() or
 *  setDecimalFormat().
 *
 * <BR><BR>
 * The value of this field is a java.lang.Double instance.
 */
public class NdDecimalField extends NdNumberField
{
    public static final String VERSION_ID = "$Revision$";

    public NdDecimalField()
    {
        this(0.0);
    }


	public NdDecimalField(double number)
	{
        super((String) null);
		// setDecimalFormat uses the decimal part without a null check, so that part must already
		// exist once the superclass constructor returns.
		setDecimalFormat((DecimalFormat) NumberFormat.getInstance());
		setDoubleValue(number);
	}

	public NdDecimalField(String numberString)
	{
		super((String) null);
		setDecimalFormat((DecimalFormat) NumberFormat.getInstance());
		if (numberString != null)
		{
			NdFieldPartValue[] ndFieldPartValues =
				new NdFieldPartValue[1];
			ndFieldPartValues[0] = new NdDecimalFieldPartValue(numberString);
			setFieldPartValues(ndFieldPartValues);
		}
	}

	public NdDecimalField(DecimalFormat format)
	{
		super((String) null);
		setDecimalFormat(format);
	}

	/**
	 * Unlike the other constructors, this one sets the text before it installs the format.
	 */
	public NdDecimalField(String numberString, DecimalFormat format)
	{
		super((String) null);
		NdFieldPartValue[] ndFieldPartValues =
			new NdFieldPartValue[1];
		ndFieldPartValues[0] =
			new NdDecimalFieldPartValue(numberString);
		setFieldPartValues(ndFieldPartValues);
		setDecimalFormat(format);
	}

	public synchronized void setDecimalFormat(DecimalFormat format)
	{
		getDecimalFieldPart().setDecimalFormat(format);
	}

	public DecimalFormat getDecimalFormat()
	{
		return getDecimalFieldPart().getDecimalFormat();
	}

	public synchronized void setPositivePrefixAllowed(boolean allowed)
	{
		getDecimalFieldPart().setPositivePrefixAllowed(allowed);
	}

	public synchronized void setPositiveSuffixAllowed(boolean allowed)
	{
		getDecimalFieldPart().setPositiveSuffixAllowed(allowed);
	}

	public synchronized void setPositiveAllowed(boolean allowed)
	{
		getDecimalFieldPart().setPositiveAllowed(allowed);
	}

	public synchronized void setNegativePrefixAllowed(boolean allowed)
	{
		getDecimalFieldPart().setNegativePrefixAllowed(allowed);
	}

	public synchronized void setNegativeSuffixAllowed(boolean allowed)
	{
		getDecimalFieldPart().setNegativeSuffixAllowed(allowed);
	}

	public synchronized void setNegativeAllowed(boolean allowed)
	{
		getDecimalFieldPart().setNegativeAllowed(allowed);
	}

	public synchronized void setSignAllowed(boolean allowed)
	{
		getDecimalFieldPart().setSignAllowed(allowed);
	}

	public synchronized void setGroupingAllowed(boolean allowed)
	{
		getDecimalFieldPart().setGroupingAllowed(allowed);
	}

	public synchronized void setDecimalAllowed(boolean allowed)
	{
		getDecimalFieldPart().setDecimalAllowed(allowed);
	}

	/**
	 * Returns null only when there is no text component. Every caller here uses the result at
	 * once, so the text component must exist and must be an NdDecimalFieldPart, or the cast throws
	 * ClassCastException.
	 */
	private NdDecimalFieldPart getDecimalFieldPart()
	{
		NdDecimalFieldPart decimalPart = null;
		NdTextComponent textComponent = getTextComponent();

		if (textComponent != null)
			decimalPart = (NdDecimalFieldPart) textComponent;

		return decimalPart;
	}

	public double getDoubleValue() throws NdUnconfirmedValueException
	{
		return ((Double) getObjectValue()).doubleValue();
	}

	public void setDoubleValue(double number)
	{
		setObjectValue(new Double(number));
	}

	@Override
	public long getLongValue() throws NdUnconfirmedValueException
	{
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		return (long) getDoubleValue();
	}

	@Override
	public void setLongValue(long number)
	{
		// The long is widened to double, which keeps exact integers only up to 2^53. For example,
		// 9007199254740993 is stored as 9007199254740992.
		setDoubleValue(number);
	}

	@Override
	public void setTextValue(String numberString)
	{
		NdFieldPartValue[] ndFieldPartValues = new NdFieldPartValue[1];
		ndFieldPartValues[0] =
			new NdDecimalFieldPartValue(numberString);
		setFieldPartValues(ndFieldPartValues);
	}

	Number parseValue(String valueString) throws ParseException
	{
		// Parses with the part's current decimal format rather than storing anything, so the
		// result follows any later setDecimalFormat call.
		return getDecimalFieldPart().parseText(valueString);
	}

	public void setFormat(DecimalFormat decimalFormat)
	{
		setDecimalFormat(decimalFormat);
	}

	@Override
	protected NdFieldPart createFieldPart()
	{
		return new NdDecimalFieldPart();
	}

	@Override
	protected synchronized Object createFieldValue(
		NdFieldPartValue[] ndFieldPartValues)
	{
		NdDecimalFieldPartValue decimalPartValue =
			(NdDecimalFieldPartValue)
				ndFieldPartValues[0];

		Double value = null;

		// The old exception is cleared first so that a successful conversion leaves none behind.
		// On failure the result stays null and the exception records the cause, which callers can
		// read back as the last create-value exception.
		setLastCreateValueException(null);

		try
		{
			value = new Double(decimalPartValue.getDoubleValue());
		}
		catch (Exception e)
		{
			setLastCreateValueException(e);
		}

		return value;
	}

	@Override
	protected synchronized NdFieldPartValue[] createFieldPartValues(
		Object fieldValue)
	{
		NdFieldPartValue[] ndFieldPartValues = new NdFieldPartValue[1];
		// fieldValue must be a Double. Any other type fails the cast with ClassCastException.
		double value = ((Double) fieldValue).doubleValue();
		ndFieldPartValues[0] = new NdDecimalFieldPartValue(value);
		return ndFieldPartValues;
	}
}
