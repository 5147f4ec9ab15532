package com.quarilix.ui.fields;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A field part that edits a decimal value using a <code>DecimalFormat</code>.
 * The format defaults to the default number format of the current locale. <p>
 * 
 * The value can be read and written as a double or as a long. Besides the
 * formatting given by the format, the part lets you choose whether the
 * positive and negative prefixes and suffixes, the grouping separator and the
 * decimal separator may be entered.
 * 
 * @see Format
 * @see NdFieldPart
 */
public class NdDecimalFieldPart extends NdNumberFieldPart
{
	/**
	 * The format as given by the developer, without the restrictions set via
	 * methods like <code>setPositiveAllowed</code> and <code>setGroupingAllowed</code>.
	 */
	private DecimalFormat sourceFormat;
	
	/**
	 * The format used to parse and display the value.
	 */
	private DecimalFormat format;
	
	/**
	 * True if text changed since <code>getDoubleValue</code> or 
	 * <code>getLongValue</code> was called.
	 */
	private boolean textChanged;

	/**
	 * The source revision identifier.
	 */
	public static final String VERSION_ID = "$Revision$";

	
	/**
	 * Rebuilds the formats when deserializing.
	 */
	private void readObject(ObjectInputStream i) throws IOException, ClassNotFoundException
	{
		// The deserialized formats are replaced by new ones built from their pattern and symbols.
		// Settings a pattern does not carry, such as parseIntegerOnly, fall back to the defaults
		// of a new DecimalFormat. A null format stays null.
		i.defaultReadObject();
		this.format = (DecimalFormat)cloneFormat(format,null);
		this.sourceFormat = (DecimalFormat)cloneFormat(sourceFormat,null);
	}

	/**
	 * Adds all characters in the given string as insertable characters.
	 */
	private void addInsertableChars(String chars)
	{
		int length = chars.length();
		for (int i=0; i<length; i++)
		{
			addInsertableChar(chars.charAt(i));
		}
	}
		
	/**
	 * Removes all characters in the given string from the insertable character list.
	 */
	private void removeInsertableChars(String chars)
	{
		int length = chars.length();
		for (int i=0; i<length; i++)
		{
			removeInsertableChar(chars.charAt(i));
		}
	}

	/**
	 * Sets the insertable characters from the characters of a
	 * <code>DecimalFormat</code> object. The allowed characters are:
	 * 
	 * <ul>
	 * <li>Positive and negative prefixes and suffixes</li>
	 * <li>The decimal separator if fractions can be parsed and the separator
	 * is always shown or fraction digits are allowed</li>
	 * <li>The grouping separator if grouping is used</li>
	 * <li>The zero digit</li>
	 * </ul>
	 * 
	 * @param format the format to take the characters from.
	 */
	private void setInsertableCharsFromFormat(DecimalFormat format)
	{
		StringBuffer chars = new StringBuffer(format.getPositivePrefix());
		chars.append(format.getPositiveSuffix());
		chars.append(format.getNegativePrefix());
		chars.append(format.getNegativeSuffix());
		
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();

		// The separator is only insertable when fractions can be parsed and can appear. For
		// example, pattern "#,##0" has zero maximum fraction digits, so it gets no decimal
		// separator.
		if (!format.isParseIntegerOnly() &&
			(format.isDecimalSeparatorAlwaysShown() || format.getMaximumFractionDigits() > 0))
		{
			chars.append(symbols.getDecimalSeparator());
		}
		
		if (format.isGroupingUsed()) chars.append(symbols.getGroupingSeparator());
		chars.append(symbols.getZeroDigit());
		
		char[] charArray = new char[chars.length()];
		chars.getChars(0, chars.length(), charArray, 0);
		setInsertableChars(charArray);
	}
	
	/**
	 * Creates a new copy of a <code>DecimalFormat</code> or
	 * <code>SimpleDateFormat</code> from its pattern. Other formats are
	 * returned unchanged.
	 * 
	 * @param source the format to copy.
	 * @param locale the locale for a copied <code>SimpleDateFormat</code>.
	 * @return the new Format.
	 */
	static Format cloneFormat(Format source, Locale locale)
	{
		// Formats other than DecimalFormat and SimpleDateFormat come back as the same instance,
		// not a copy. The locale is only used for SimpleDateFormat.
		Format target = source;
		if (source instanceof DecimalFormat)
		{
			DecimalFormat decimalFormat = (DecimalFormat)source;
			// The copy has only what toPattern and the symbols carry. For example,
			// setParseIntegerOnly(true) on the source is not kept.
			target = new DecimalFormat(
				decimalFormat.toPattern(), decimalFormat.getDecimalFormatSymbols());
		}
		else if (source instanceof SimpleDateFormat)
		{
			target = com.quarilix.objects.java.NdCalendar.safeNewSimpleDateFormat(
				((SimpleDateFormat)source).toPattern(), locale);
		}
		return target;
	}

	/**
	 * Parses a <code>String</code> and returns a <code>Number</code>.
	 * <p>
	 * If both the negative prefix and the positive prefix are empty, a minus sign
	 * is used as negative prefix while parsing, and a negative result is rejected
	 * with a <code>ParseException</code>.
	 * 
	 * @param	format the format to parse with.
	 * @param	value the String to parse.
	 * @return	the Number version of the String.
	 */
	static Number parseNumber(DecimalFormat format, String value)
		throws ParseException
	{
		boolean firstTimeIn = false;
		// This changes the given format in place and restores the empty negative prefix on both
		// the success and the ParseException path. Callers must own the format or hold the lock
		// that guards it.
		if (format.getNegativePrefix().length() < 1 && format.getPositivePrefix().length() < 1)
		{
			firstTimeIn = true;
		}
		if (firstTimeIn) format.setNegativePrefix("-");
		Number parsedValue;
		try
		{
			// parse(String) stops at the first character it cannot use, so trailing text is
			// ignored. For example, "12abc" parses as 12. Only text with no usable number at its
			// start throws.
			parsedValue = format.parse(value);
		}
		catch (ParseException e)
		{
			if (firstTimeIn) format.setNegativePrefix("");
			throw e;
		}
		double maybeNegativeValue = parsedValue.doubleValue();
		if (firstTimeIn)
		{
			format.setNegativePrefix("");
			// The check is on the double value, and -0.0 < 0 is false, so "-0" is accepted.
			if (maybeNegativeValue < 0)
			{
				throw new ParseException(
					NdStrings.formatWithArg("ErrorParsingNegativeValue", value), 0);
			}
		}

		return parsedValue;
	}

	/**
	 * Parses the text or throws ParseException, using a clone of the format.
	 */
	Number parseText(String text) throws ParseException
	{
		// The clone keeps parseNumber's temporary prefix change off the shared format, which is
		// why this method needs no lock.
		return parseNumber((DecimalFormat)format.clone(),text);
	}
	
	/**
	 * Formats a double as a String, padding it with zero digits up to the
	 * number of characters of the part if one is set.
	 * 
	 * @param	value the double value to format.
	 * @return	the formatted value.
	 */
	synchronized String formatDouble(double value)
	{
		StringBuffer buffer = new StringBuffer();
		FieldPosition fieldPosition = new FieldPosition(0);
		format.format(value, buffer, fieldPosition);
		// A width of -1 means no padding. Text already at or over the width is returned as
		// formatted.
		int fieldWidth = getNumChars();
		if(fieldWidth != -1 && buffer.length() < fieldWidth)
		{
			char zeroDigit = format.getDecimalFormatSymbols().getZeroDigit();
			// Field 0 is the integer field. When a prefix precedes it, zeros go at its start. For
			// example, "$42" with width 5 gives "$0042".
			int fieldStart = fieldPosition.getBeginIndex();
			// With no prefix, the text is formatted again, tracking field 1 (the fraction field),
			// and the zeros go at that field's end index instead.
			if (fieldStart < 1)
			{
				fieldPosition = new FieldPosition(1);
				buffer.setLength(0);
				format.format(value, buffer, fieldPosition);
				fieldStart = fieldPosition.getEndIndex();
			}
			
			if(fieldStart < 0)
			{
				fieldStart = 0;
			}
			
			// The zero count comes from the length of the current buffer, which is the reformatted
			// text when the branch above ran.
			int numZeroesToFill = fieldWidth - buffer.length();
			for(int i=0; i<numZeroesToFill; i++)
			{
				buffer.insert(fieldStart,zeroDigit);
			}
		}
		return buffer.toString();
	}

	/**
	 * Formats a long as a String, padding it with zero digits up to the
	 * number of characters of the part if one is set.
	 * 
	 * @param	value the long value to format.
	 * @return	the formatted value.
	 */
	synchronized String formatLong(long value)
	{
		StringBuffer buffer = new StringBuffer();
		FieldPosition fieldPosition = new FieldPosition(0);
		// Same padding rule as formatDouble, applied to the long value.
		format.format(value, buffer, fieldPosition);
		int fieldWidth = getNumChars();
		if(fieldWidth != -1 && buffer.length() < fieldWidth)
		{
			char zeroDigit = format.getDecimalFormatSymbols().getZeroDigit();
			int fieldStart = fieldPosition.getBeginIndex();
			if (fieldStart < 1)
			{
				fieldPosition = new FieldPosition(1);
				buffer.setLength(0);
				format.format(value, buffer, fieldPosition);
				fieldStart = fieldPosition.getEndIndex();
			}
			
			if(fieldStart < 0)
			{
				fieldStart = 0;
			}

			int numZeroesToFill = fieldWidth - buffer.length();
			for(int i=0; i<numZeroesToFill; i++)
			{
				buffer.insert(fieldStart,zeroDigit);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Gives access to the superclass <code>canPasteFromTransferable</code>.
	 * 
	 * @param transferable the transferred data.
	 * @return <code>true</code> if data can be imported, <code>false</code> if not.
	 */
	final boolean superCanPasteFromTransferable2(Transferable transferable)
	{
		return super.canPasteFromTransferable(transferable);
	}

	/**
	 * Gives access to the superclass <code>pasteFromTransferable</code>.
	 * 
	 * @param transferable the transferable object that holds the data.
	 * @return <code>true</code> if data was pasted, <code>false</code> if not.
	 */
	final boolean superPasteFromTransferable2(Transferable transferable)
	{

		return super.pasteFromTransferable(transferable);
	}
	
	/**
	 * Records that the text changed so that the next call of
	 * <code>getDoubleValue</code> or <code>getLongValue</code> reformats the text.
	 * 
	 * @param e the event information.
	 */
	@Override
	protected void processNdTextEvent(NdTextEvent e)
	{
		switch (e.getID())
		{
			// Only TEXT_VALUE_CHANGED marks the text as changed. Every event, this one included, is
			// still passed to the superclass.
			case NdTextEvent.TEXT_VALUE_CHANGED:
			{
				textChanged = true;
			} break;
		}

		super.processNdTextEvent(e);
	}

	/**
	 * Creates an empty <code>NdDecimalFieldPart</code>.<p>
	 * The default format is the default <code>NumberFormat</code> object for the 
	 * default locale (<code>NumberFormat.getInstance()</code>).
	 */
	public NdDecimalFieldPart()
	{
		// The cast throws ClassCastException if the default locale's NumberFormat is not a
		// DecimalFormat.
		setDecimalFormat((DecimalFormat)NumberFormat.getInstance());
	}
	
	/**
	 * Creates an <code>NdDecimalFieldPart</code> with the given initial value.<p>
	 */
	public NdDecimalFieldPart(double value)
	{
		// this() sets the format first, because formatting the initial value needs it.
		this();
		setDoubleValue(value);
	}
	
	/**
	 * Creates an NdDecimalFieldPart with the given initial text.<p>
	 * The default format is the default <code>NumberFormat</code> object for the 
	 * default locale (<code>NumberFormat.getInstance()</code>).
	 */
	public NdDecimalFieldPart(String value)
	{
		// The initial text is kept as given and is not reformatted with the format.
		super(value);
		setDecimalFormat((DecimalFormat)NumberFormat.getInstance());
	}
	
	/**
	 * Creates an empty NdDecimalFieldPart with the given format.<p>
	 */
	public NdDecimalFieldPart(DecimalFormat format)
	{
		setDecimalFormat(format);
	}
	
	/**
	 * Creates an <code>NdDecimalFieldPart</code> with the given initial text and format.<p>
	 */
	public NdDecimalFieldPart(String value, DecimalFormat format)
	{
		super(value);
		setDecimalFormat(format);
	}
	
	/**
	 * Sets the format. The given format is cloned, so later changes to it
	 * do not affect the part.
	 * 
	 * @param format the format to use.
	 */
	public synchronized void setDecimalFormat(DecimalFormat format)
	{
		// There are two separate clones. The allowed-setters change format and restore from
		// sourceFormat. A new format drops every earlier restriction and resets the insertable
		// characters.
		sourceFormat = (DecimalFormat)format.clone();
		this.format = (DecimalFormat)format.clone();
		setInsertableCharsFromFormat(this.format);
	}

	/**
	 * Returns the DecimalFormat used for parsing and formatting.
	 * @return a clone of the DecimalFormat used for parsing and formatting.
	 */
	public DecimalFormat getDecimalFormat()
	{
		// The clone includes the restrictions set through the allowed-setters.
		return (DecimalFormat)format.clone();
	}
	
	/**
	 * Sets whether the positive prefix defined in the decimal format is allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setPositivePrefixAllowed(boolean allowed)
	{
		// The affix is read from sourceFormat, so allowing it again restores the developer's affix
		// even after it was cleared in format.
		String positivePrefix = sourceFormat.getPositivePrefix();
		if (allowed)
		{
			addInsertableChars(positivePrefix);
			format.setPositivePrefix(positivePrefix);
		}
		else
		{
			removeInsertableChars(positivePrefix);
			format.setPositivePrefix("");
		}
	}
	
	/**
	 * Sets whether the positive suffix defined in the decimal format is allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setPositiveSuffixAllowed(boolean allowed)
	{
		String positiveSuffix = sourceFormat.getPositiveSuffix();
		if (allowed)
		{
			addInsertableChars(positiveSuffix);
			format.setPositiveSuffix(positiveSuffix);
		}
		else
		{
			removeInsertableChars(positiveSuffix);
			format.setPositiveSuffix("");
		}
	}
	
	/**
	 * Sets whether the positive prefix and suffix are allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param	allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setPositiveAllowed(boolean allowed)
	{
		setPositivePrefixAllowed(allowed);
		setPositiveSuffixAllowed(allowed);
	}
	
	/**
	 * Sets whether the negative prefix defined in the decimal format is allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setNegativePrefixAllowed(boolean allowed)
	{
		String negativePrefix = sourceFormat.getNegativePrefix();
		if (allowed)
		{
			addInsertableChars(negativePrefix);
			format.setNegativePrefix(negativePrefix);
		}
		else
		{
			removeInsertableChars(negativePrefix);
			format.setNegativePrefix("");
		}
	}

	/**
	 * Sets whether the negative suffix defined in the decimal format is allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setNegativeSuffixAllowed(boolean allowed)
	{
		String negativeSuffix = sourceFormat.getNegativeSuffix();
		if (allowed)
		{
			addInsertableChars(negativeSuffix);
			format.setNegativeSuffix(negativeSuffix);
		}
		else
		{
			removeInsertableChars(negativeSuffix);
			format.setNegativeSuffix("");
		}
	}
	
	/**
	 * Sets whether the negative prefix and suffix are allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param	allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setNegativeAllowed(boolean allowed)
	{
		setNegativePrefixAllowed(allowed);
		setNegativeSuffixAllowed(allowed);
	}
	
	/**
	 * Sets whether the positive and negative prefix and suffix are allowed.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param	allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setSignAllowed(boolean allowed)
	{
		setPositiveAllowed(allowed);
		setNegativeAllowed(allowed);
	}

	/**
	 * Sets whether the grouping separator is allowed. When allowed, grouping is
	 * used only if the source format uses grouping.
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow, otherwise <code>false</code>.
	 */
	public synchronized void setGroupingAllowed(boolean allowed)
	{
		DecimalFormatSymbols symbols = sourceFormat.getDecimalFormatSymbols();
		if (allowed)
		{
			addInsertableChar(symbols.getGroupingSeparator());
			// The separator becomes insertable even when the source format does not use grouping.
			// In that case grouping stays off.
			format.setGroupingUsed(sourceFormat.isGroupingUsed());
		}
		else
		{
			removeInsertableChar(symbols.getGroupingSeparator());
			format.setGroupingUsed(false);
		}
	}
	
	/**
	 * Sets whether the decimal separator is allowed. When allowed, the fraction
	 * settings of the source format are restored.
	 * <p>
	 * Does not modify the value displayed by the <code>NdDecimalFieldPart</code>.
	 * 
	 * @param allowed <code>true</code> to allow decimal places, otherwise 
	 *	<code>false</code>.
	 */
	public synchronized void setDecimalAllowed(boolean allowed)
	{
		DecimalFormatSymbols symbols = sourceFormat.getDecimalFormatSymbols();
		if (allowed)
		{
			// All four fraction settings come from sourceFormat, which reverses the disallowed
			// branch below.
			addInsertableChar(symbols.getDecimalSeparator());
			
			format.setMaximumFractionDigits(sourceFormat.getMaximumFractionDigits());
			format.setMinimumFractionDigits(sourceFormat.getMinimumFractionDigits());
			format.setDecimalSeparatorAlwaysShown(sourceFormat.isDecimalSeparatorAlwaysShown());
			format.setParseIntegerOnly(sourceFormat.isParseIntegerOnly());
		}
		else
		{
			removeInsertableChar(symbols.getDecimalSeparator());
			format.setMinimumFractionDigits(0);
			format.setMaximumFractionDigits(0);
			// The decimal point cannot be inserted, so it is never shown.
			format.setDecimalSeparatorAlwaysShown(false);
			// Parsing stops at the decimal separator. For example, "12.5" parses as 12 and the
			// rest is ignored.
			format.setParseIntegerOnly(true);
		}
	}

	/**
	 * Gets the double value of the text. If the text changed since the last
	 * call, the text is reformatted without notification.
	 * 
	 * @return	the double value of the text.
	 * @throws	ParseException if the text cannot be parsed.
	 */
	public synchronized double getDoubleValue() throws ParseException
	{
		String valueString = getText();

		// A ParseException is thrown before textChanged is cleared, so the reformat waits for the
		// next successful read.
		double doubleValue = parseNumber(format,valueString).doubleValue();
		if (textChanged)
		{
			// Reformat the text once after it was edited.
			textChanged = false;
			String formattedValue = formatDouble(doubleValue);
			if (!valueString.equals(formattedValue)) setTextNoNotify(formattedValue);
		}
		return doubleValue;
	}

	/**
	 * Sets the text to the formatted double value.
	 * 
	 * @param	doubleValue the value to set.
	 */
	public void setDoubleValue(double doubleValue)
	{
		setText(formatDouble(doubleValue));
	}
	
	/**
	 * Sets the text to the formatted double value without telling others that
	 * the value has changed.
	 * 
	 * @param	doubleValue the value to set.
	 */
	public void setDoubleValueNoNotify(double doubleValue)
	{
		setTextNoNotify(formatDouble(doubleValue));
	}
	
	/**
	 * Gets the long value of the text. If the text changed since the last
	 * call, the text is reformatted without notification.
	 * 
	 * @return the long value of the field part.
	 */
	@Override
	public synchronized long getLongValue() throws ParseException
	{
		String valueString = getText();

		// longValue truncates toward zero. For example, "12.7" gives 12, and after an edit the
		// text is reformatted to "12".
		long longValue = parseNumber(format,valueString).longValue();
		if (textChanged)
		{
			// Reformat the text once after it was edited.
			textChanged = false;
			String formattedValue = formatLong(longValue);
			if (!valueString.equals(formattedValue)) setTextNoNotify(formattedValue);
		}
		return longValue;
	}
	
	/**
	 * Sets the text to the formatted long value.
	 * 
	 * @param	longValue the value to set.
	 */
	@Override
	public void setLongValue(long longValue)
	{
		setText(formatLong(longValue));
	}

	/**
	 * Sets the text to the formatted long value without telling others that
	 * the value changed.
	 * 
	 * @param	longValue the value to set.
	 */
	@Override
	public void setLongValueNoNotify(long longValue)
	{
		setTextNoNotify(formatLong(longValue));
	}

	/**
	 * Gets the field part value.
	 * 
	 * @return	the text and double value of the part.
	 */
	@Override
	public synchronized NdFieldPartValue getFieldPartValue()
	{
		return new NdDecimalFieldPartValue(this);
	}

	/**
	 * Sets the entire value of the field part without notification. If the
	 * value has no double value, its text is used.
	 * 
	 * @param value the value to set.
	 */
	@Override
	public synchronized void setFieldPartValue(NdFieldPartValue value)
	{
		try
		{
			// The cast throws ClassCastException for other value types. A value without a double
			// value falls back to its text.
			setDoubleValueNoNotify(((NdDecimalFieldPartValue)value).getDoubleValue());
		}
		catch (ParseException e)
		{
			setTextNoNotify(((NdDecimalFieldPartValue)value).toString());
		}

	}
	
	/**
	 * Formats the part value according to the part's format. If the value has
	 * no double value, its text is returned.
	 * 
	 * @param value the value to format.
	 * @return the formatted value.
	 */
	@Override
	public synchronized String formatFieldPartValue(NdFieldPartValue value)
	{
		String formattedValue = null;
		try
		{
			// A value without a double value is returned as its text, unformatted.
			formattedValue = formatDouble(((NdDecimalFieldPartValue)value).getDoubleValue());
		}
		catch (ParseException e)
		{
			formattedValue = value.toString();
		}
		return formattedValue;
	}
	
	/**
	 * Pastes the data in <code>transferable</code>. A single decimal, integer or
	 * number field part value is set as the double value; anything else is
	 * handled by the superclass.
	 * 
	 * @param	transferable the transferable object that holds the data.
	 * @return	<code>true</code> if data was pasted, <code>false</code> if not.
	 */
	@Override
	public boolean pasteFromTransferable(Transferable transferable)
	{
		// -0 is the int zero, so this starts as +0.0. It is only used when gotValue is set.
		double pastedValue = -0;
		boolean gotValue = false;
		// The lock is held only while reading the transferable. setDoubleValue and the superclass
		// paste run outside it.
		synchronized(this)
		{
			if(isTraversable() && isSelected() &&
				transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
			{
				try
				{
					NdFieldPartValue[] pastedValues =
						((FieldValue)
							transferable.getTransferData(FieldValue.DATA_FLAVOR)).getValues();
					if(pastedValues.length == 1)
					{
						if(pastedValues[0] instanceof NdDecimalFieldPartValue)
						{
							pastedValue = ((NdDecimalFieldPartValue)pastedValues[0]).getDoubleValue();
							gotValue = true;
						}
						else if(pastedValues[0] instanceof NdIntegerFieldPartValue)
						{
							// Longs beyond 2^53 in magnitude may lose precision when widened to
							// double.
							pastedValue = ((NdIntegerFieldPartValue)pastedValues[0]).getLongValue();
							gotValue = true;
						}
						else if(pastedValues[0] instanceof NdNumberFieldPartValue)
						{
							pastedValue = ((NdNumberFieldPartValue)pastedValues[0]).getLongValue();
							gotValue = true;
						}
					}
				}
				catch (UnsupportedFlavorException e) {}
				catch (IOException e) {}
				catch (ParseException e) {}
			}
		}
		// A flavor, I/O or parse failure, or anything other than one numeric value, leaves
		// gotValue false, so the superclass handles the data.
		boolean value = true;
		if(gotValue)
		{
			// A value taken from the transferable is always reported as pasted.
			setDoubleValue(pastedValue);
		}
		else
		{
			value = superPasteFromTransferable(transferable);
		}
		return value;
	}

	/**
	 * Sets the decimal format.  This method simply calls <code>setDecimalFormat</code>.
	 * <p>
	 * @param format the format to use when parsing input and formatting output.
	 */
	public void setFormat(DecimalFormat format)
	{
		setDecimalFormat(format);
		return;
	}

}
