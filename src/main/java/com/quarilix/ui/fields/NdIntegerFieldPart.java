/*
 * Edits a whole number with the decimal part's formatting, rewriting every DecimalFormat it
 * receives into an integer-only copy. Part values are exchanged as NdIntegerFieldPartValue. A
 * value with a parsed long is written back through the formatter, and one without a number falls
 * back to its toString() text.
 */
package com.quarilix.ui.fields;

import java.awt.datatransfer.Transferable;
import java.text.DecimalFormat;
import java.text.ParseException;

public class NdIntegerFieldPart extends NdDecimalFieldPart
{
// Constants.

	public static final String VERSION_ID = "$Revision$";

// Private methods.

	private static DecimalFormat
	toIntegerFormat(DecimalFormat format)
	{
		// Cloned so the caller's format is left unchanged; a null format throws here. With
		// integer-only parsing, text such as 12.75 parses as 12.
		DecimalFormat localFormat = (DecimalFormat)format.clone();

		localFormat.setMinimumFractionDigits(0);
		localFormat.setMaximumFractionDigits(0);
		localFormat.setDecimalSeparatorAlwaysShown(false);
		localFormat.setParseIntegerOnly(true);

		return localFormat;
	}

// Constructors and initializers.

	public
	NdIntegerFieldPart()
	{
	}

	public
	NdIntegerFieldPart(long value)
	{
		setLongValue(value);
	}

	public
	NdIntegerFieldPart(String text)
	{
		super(text);
	}

	public
	NdIntegerFieldPart(DecimalFormat decimalFormat)
	{
		super(decimalFormat);
	}

	public
	NdIntegerFieldPart(String text, DecimalFormat decimalFormat)
	{
		super(text, decimalFormat);
	}

// Public methods.

	public synchronized void
	setDecimalFormat(DecimalFormat decimalFormat)
	{
		super.setDecimalFormat(toIntegerFormat(decimalFormat));
	}

// Overridden methods from NdFieldPart.

	public synchronized NdFieldPartValue
	getFieldPartValue()
	{
		return new NdIntegerFieldPartValue(this);
	}

	public synchronized void
	setFieldPartValue(NdFieldPartValue value)
	{
		try
		{
			// A value built from a String has no long, so it lands in the catch and its toString()
			// text is shown as is.
			setLongValueNoNotify(((NdIntegerFieldPartValue)value).getLongValue());
		}
		catch (ParseException exception)
		{
			setTextNoNotify(((NdIntegerFieldPartValue)value).toString());
		}
	}

	public synchronized String
	formatFieldPartValue(NdFieldPartValue value)
	{
		String		formattedText = null;
		ParseException	exception = null;

		try
		{
			// An unparsed value skips the formatter and is returned as its toString() text below.
			formattedText = formatLong(((NdIntegerFieldPartValue)value).getLongValue());
		}
		catch (ParseException localException)
		{
			exception = localException;
		}

		if (exception != null)
			formattedText = value.toString();

		return formattedText;
	}

// Specialized clipboard operations to deal with fields.

	public synchronized boolean
	canPasteFromTransferable(Transferable transferable)
	{
		// Paste checking and pasting both go to the inherited methods whose names end in 2.
		return superCanPasteFromTransferable2(transferable);
	}

	public boolean
	pasteFromTransferable(Transferable transferable)
	{
		return superPasteFromTransferable2(transferable);
	}

	public void
	setFormat(DecimalFormat format)
	{
		setDecimalFormat(format);
	}
}
