/*
 * Edits a whole number as text in which digits are always accepted, zero-padded on the left to the
 * part's character count when that count is set. Text is trimmed and parsed with Long.valueOf, and
 * parse failures surface as ParseException so part values can carry them. When the part is
 * selected, copy, cut and paste move the whole value as a FieldValue; otherwise they use the
 * restricted text part's text handling. Pasted values from number, integer or decimal parts are
 * turned into a long, and negative results are refused with a beep.
 */
package com.quarilix.ui.fields;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.ParseException;

public class NdNumberFieldPart extends NdRestrictedTextFieldPart
{
// Constants.

	public static final String VERSION_ID = "$Revision$";

// Private methods.

	private static void
	padLeft(StringBuffer buffer, int width, char paddingChar)
	{
		// Inserts at the front until the length reaches width, so "42" with width 5 and '0'
		// becomes "00042"; text already that long is untouched.
		for (int n = buffer.length(); n < width; ++n)
			buffer.insert(0, paddingChar);
	}

	private String
	toPaddedString(long value)
	{
		String	paddedValue = Long.toString(value, 10);
		int		numChars = getNumChars();

		// A count of -1 means no fixed width, so the value is left unpadded.
		if (numChars != -1 && paddedValue.length() < numChars)
		{
			StringBuffer sb = new StringBuffer(paddedValue);

			padLeft(sb, numChars, '0');

			paddedValue = sb.toString();
		}

		return paddedValue;
	}

	long
	parseLong(String longString)
	{
		long value = 0;

		longString = longString.trim();

		value = Long.valueOf(longString, 10).longValue();

		return value;
	}

// Overridden methods from NdRestrictedTextFieldPart.

	boolean
	checkCharacter(char ch, String text, int position)
	{
		boolean isAccepted;

		// Digits are always accepted; any other character is left to the superclass rules.
		if (Character.isDigit(ch))
			isAccepted = true;
		else
			isAccepted = super.checkCharacter(ch, text, position);

		return isAccepted;
	}

	void
	padBuffer(StringBuffer buffer, int width)
	{
 		// Pads with the reset character, not with the '0' that toPaddedString uses.
 		padLeft(buffer, width, getResetChar());
	}

// Value checks and direct calls to superclass methods.

	boolean
	isNonNegative(long value)
	{
		boolean isNonNegative = true;

		// Zero counts as non-negative.
		if (value < 0)
			isNonNegative = false;

		return isNonNegative;
	}

	/**
	 * Gives callers the inherited paste check and paste without this class's overrides.
	 */
	final boolean
	superCanPasteFromTransferable(Transferable transferable)
	{
		return super.canPasteFromTransferable(transferable);
	}

	final boolean
	superPasteFromTransferable(Transferable transferable)
	{
		return super.pasteFromTransferable(transferable);
	}

// Constructors and initializers.

	public
	NdNumberFieldPart()
	{
	}

	public
	NdNumberFieldPart(String text)
	{
		super(text);
	}

	public
	NdNumberFieldPart(long value)
	{
		setLongValue(value);
	}

// Public methods.

	public synchronized long
	getLongValue()
		throws ParseException
	{
		long	value = 0;
		String	longString = getText();

		try
		{
			value = parseLong(longString);
		}
		catch (NumberFormatException exception)
		{
			// The NumberFormatException becomes a ParseException at offset 0, the exception type
			// part values store.
			throw new ParseException(exception.toString(), 0);
		}

		return value;
	}

	public void
	setLongValue(long value)
	{
		setText(toPaddedString(value));
	}

	public void
	setLongValueNoNotify(long value)
	{
		setTextNoNotify(toPaddedString(value));
	}

// Overridden methods from NdFieldPart.

	public synchronized NdFieldPartValue
	getFieldPartValue()
	{
		return new NdNumberFieldPartValue(this);
	}

	public synchronized void
	setFieldPartValue(NdFieldPartValue value)
	{
		try
		{
			setLongValueNoNotify(((NdNumberFieldPartValue)value).getLongValue());
		}
		catch (ParseException exception)
		{
			setTextNoNotify(((NdNumberFieldPartValue)value).toString());
		}
	}

	public synchronized String
	formatFieldPartValue(NdFieldPartValue value)
	{
		String			formattedText = null;
		ParseException	exception = null;

		try
		{
			formattedText =
				toPaddedString(((NdNumberFieldPartValue)value).getLongValue());
		}
		catch (ParseException localException)
		{
			exception = localException;
		}

		if (exception != null)
			formattedText = value.toString();

		return formattedText;
	}

// Data transfer related methods.

	public synchronized Transferable
	copyToTransferable()
	{
		Transferable transferable = null;

		// Without a selection the copy is plain text from the superclass; with one, the whole part
		// value is wrapped as a FieldValue.
		if (!isSelected())
		{
			transferable = super.copyToTransferable();
		}
		else
		{
			if (canCopyToTransferable())
				transferable = new CloneableSelection(new FieldValue(getFieldPartValue()));
		}

		return transferable;
	}

	public Transferable
	cutToTransferable()
	{
		Transferable	transferable = null;
		boolean			isDeleted = false;

		if (!isSelected())
		{
			transferable = super.cutToTransferable();
		}
		else
		{
			synchronized (this)
			{
				if (canCutToTransferable())
				{
					transferable = new CloneableSelection(new FieldValue(getFieldPartValue()));
					isDeleted = deleteSelection();
				}
			}
		}

		// The change event fires only when deleteSelection reports a deletion, and only after the
		// lock is released.
		if (isDeleted)
			fireTextValueChanged();

		return transferable;
	}

	public synchronized boolean
	canPasteFromTransferable(Transferable transferable)
	{
		boolean canPaste = false;

		if (	isTraversable() &&
				isSelected() &&
				transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
		{
			try
			{
				FieldValue				value = (FieldValue)transferable.getTransferData(FieldValue.DATA_FLAVOR);
				NdFieldPartValue[]	values = value.getValues();

				// Only a single value from a number, integer or decimal part qualifies; any other
				// content, or a read error, falls back to the superclass check.
				if (values.length == 1)
				{
					if (values[0] instanceof NdNumberFieldPartValue)
						canPaste = true;
					else if (values[0] instanceof NdIntegerFieldPartValue)
						canPaste = true;
					else if (values[0] instanceof NdDecimalFieldPartValue)
						canPaste = true;
				}
			}
			catch (UnsupportedFlavorException exception)
			{
			}
			catch (IOException exception)
			{
			}
		}

		// Acceptance here checks neither the sign nor whether the value parsed, so a paste may
		// still beep or fall back.
		if (canPaste == false)
			canPaste = super.canPasteFromTransferable(transferable);

		return canPaste;
	}

	public boolean
	pasteFromTransferable(Transferable transferable)
	{
		boolean	isPasted = false;
		long	longValue = 0;
		boolean	usePastedValue = false;

		synchronized (this)
		{
			if (	isTraversable() &&
					isSelected() &&
					transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
			{
				try
				{
					FieldValue				value = (FieldValue)transferable.getTransferData(FieldValue.DATA_FLAVOR);
					NdFieldPartValue[]	values = value.getValues();

					if (values.length == 1)
					{
						if (values[0] instanceof NdNumberFieldPartValue)
						{
							longValue =
								((NdNumberFieldPartValue)values[0]).getLongValue();
							usePastedValue = true;
						}
						else if (values[0] instanceof NdDecimalFieldPartValue)
						{
							// Decimal values are truncated toward zero, so 3.99 pastes as 3.
							longValue =
								(long)((NdDecimalFieldPartValue)values[0]).getDoubleValue();
							usePastedValue = true;
						}
						else if (values[0] instanceof NdIntegerFieldPartValue)
						{
							longValue =
								((NdIntegerFieldPartValue)values[0]).getLongValue();
							usePastedValue = true;
						}
					}
				}
				catch (UnsupportedFlavorException exception)
				{
				}
				catch (IOException exception)
				{
				}
				catch (ParseException exception)
				{
				}
			}
		}

		// A value that failed to read or parse leaves usePastedValue false, so the superclass
		// paste handles it; a negative value beeps and returns false without that fallback.
		if (usePastedValue)
		{
			if (isNonNegative(longValue))
			{
				setLongValue(longValue);
				isPasted = true;
			}
			else
			{
				getToolkit().beep();
			}
		}
		else
		{
			isPasted = super.pasteFromTransferable(transferable);
		}

		return isPasted;
	}
}
