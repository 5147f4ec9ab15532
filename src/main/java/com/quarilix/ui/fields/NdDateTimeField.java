package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdClipboardCache;

import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

/**
 * NdDateTimeField is a field used to enter and display a date and
 * time, formatted by a DateFormat.  Its value is a Calendar.  When the
 * formatter allows it, a calendar editor is used as the default field
 * editor control.
 */
public class NdDateTimeField extends NdFormatField
{
	public static final String VERSION_ID = "$Revision$";

	/**
	 * Override of setFormat which also installs a calendar editor
	 * when the field part formatter supports it.
	 */
	@Override
	protected void setFormat(Format format, Locale locale)
	{
		super.setFormat(format, locale);

		// Assumes the field part formatter is a CalendarFieldFormat, as the constructor installs.
		// It is read after super.setFormat has applied the new format.
		useCalendarEditor = ((CalendarFieldFormat) getFieldPartFormatter())
				.isTextPartsUsed();

		// The else branch clears the default editor, so an editor from an earlier format does not
		// stay.
		if (useCalendarEditor)
		{
			// The editor's component is cast to NdCalendar and given the field's current text
			// style so the two match.
			NdFieldEditorControl fieldEditorControl =
				new CalendarFieldEditor(this, locale);
			((NdCalendar) fieldEditorControl.getUIImplementation())
				.setTextStyle(getTextStyle());
			setDefaultFieldEditorControl(fieldEditorControl);
		}
		else
			setDefaultFieldEditorControl(null);
	}

	/**
	 * Finds the choice part among the field parts and listens for
	 * changes of its value.
	 */
	@Override
	protected void customizeFieldPartAttributes(NdFieldPart[] fieldParts)
	{
		synchronized(this)
		{
			choicePart = null;

			// Part IDs are offset from the formatter's first id.

			int firstCharID = getFieldPartFormatter().getFirstId();
			// Only the part whose ID is 9 above the formatter's first ID is taken as the choice
			// part. Any other part type there throws ClassCastException.
			int arrayLen = fieldParts.length;

			// Search for the choice part.

			for (int i=0;i<arrayLen;i++)
			{
				if (fieldParts[i].getID() - firstCharID == 9)
					{
						choicePart = (NdChoiceFieldPart) fieldParts[i];
						break;
					}
			}

			// If we have a choice part, add a listener to it.

			if (choicePart != null)
				choicePart.addNdChoiceFieldListener(
					new NdDateTimeFieldChoiceListener());

		}	// synchronized
	}


	/**
	 * Constructor for the default date/time format and default locale.
	 */
	public NdDateTimeField()
	{
		this(DateFormat.getDateTimeInstance(), Locale.getDefault());
	}

	/**
	 * Constructor for a date format and locale.
	 *
	 * @param format the DateFormat to use, e.g.,
	 * DateFormat.getTimeInstance()
	 * @param theLocale an instance of the Locale class which
	 * indicates the locale to be used for the format (e.g.,
	 * Locale.GERMANY).
	 */
	public NdDateTimeField(DateFormat format, Locale theLocale)
	{
		// Starts with a calendar built from the format's time zone and the given locale, not the
		// default ones.
		setFieldPartFormatter(new CalendarFieldFormat(format, theLocale));
		setConfirmerControl(new NdStdConfirmerControl());
		setObjectValue(
			com.quarilix.objects.java.NdCalendar.safeCalendarGetInstance(format.getTimeZone(),
			theLocale));
	}


	/**
	 * Sets the text style of the field and passes it on to the
	 * default field editor, if any.
	 */
	@Override
	public synchronized void setTextStyle(NdTextStyle textStyle)
	{
		super.setTextStyle(textStyle);

		// Set the editor.

		NdFieldEditorControl defaultFieldEditorControl =
			getDefaultFieldEditorControl();

		if (defaultFieldEditorControl != null)
		{
			Component uiImplementation = defaultFieldEditorControl.
				getUIImplementation();

			// An NdCalendar takes the whole text style. Any other editor gets only its font and
			// colors.
			if (uiImplementation instanceof NdCalendar)
				((NdCalendar) uiImplementation).setTextStyle(textStyle);
			else
			{
				uiImplementation.setFont(textStyle.getFont());
				uiImplementation.setForeground(textStyle.getTextColor());
				uiImplementation.setBackground(textStyle.getTextBgColor());
			}
		}
	}

	/**
	 * Sets the font of the field and of the default field editor,
	 * if any.
	 */
    @Override
    public synchronized void setFont(Font font)
    {
   		super.setFont(font);

   		// Set the editor.

		NdFieldEditorControl defaultFieldEditorControl =
			getDefaultFieldEditorControl();

		if (defaultFieldEditorControl != null)
		{
			Component uiImplementation = defaultFieldEditorControl.
				getUIImplementation();

			uiImplementation.setFont(font);
		}
    }

	/**
	 * Convenience method that does the same as setFormat.
	 */
	public void setDateFormat(DateFormat format,
		Locale theLocale)
	{
		setFormat(format, theLocale);
	}

	/**
	 * Returns a copy of the DateFormat being used.  This method is
	 * useful when you want to exercise the DateFormat's parse method.
	 *
	 * @return a copy of the DateFormat being used, or null
	 */
	public DateFormat getDateFormat()
	{
		// Returns a clone so callers cannot change the field's format. The cast throws
		// ClassCastException if the format is not a DateFormat.
		DateFormat df = null;
		Format format = getFormat();

		if (format != null)
			df = (DateFormat) format.clone();

		return df;
	}

	/**
	 * Sets the date and time to be represented, to the time provided
	 * by the Calendar instance
	 * provided.
	 *
	 * @param dateTimeValue the date and time to use
	 */
	public void setDateTimeValue(Calendar dateTimeValue)
	{
		setObjectValue(dateTimeValue);
	}

	/**
	 * Returns the date and time value of this field.
	 *
	 * @return the Calendar value of the field.
	 */
	public Calendar getDateTimeValue() throws NdUnconfirmedValueException
	{
		return	(Calendar) getObjectValue();
	}

	/**
	 * Returns true (false if not) if the contents of this field are
	 * valid, that is, if the unconfirmed value is not null.
	 */
	@Override
	public synchronized boolean checkValidity()
	{
		// The only test is whether the text produced a value. A null unconfirmed value is invalid.
		boolean valid = true;

		// The field is only considered valid if its value is not null.

		if (getUnconfirmedObjectValue() == null)
				valid = false;

		return valid;
	}


	/**
	 * Called for an invalid entry.  Unless the field belongs to
	 * another field, displays a message if that is enabled.
	 */
	@Override
	public synchronized void processInvalidEntry()
	{
		// A containing field handles the message itself.

		if (getField() != null)
			return;

		// Pop up a note on the screen with the cause of the failure,
		// if any.

		if (isInvalidEntryMessageEnabled())
		{
			StringBuffer message = new StringBuffer();
			message.append(NdStrings.getString("InvalidDateTime"));

			String cause = getLastCreateValueExceptionMessage();

			// The cause is added on its own line only when it is not empty.
			if (cause.length() > 0)
			{
				message.append("\n");
				message.append(cause);
			}

			displayInvalidEntryMessage(message.toString());
		}
	}

	/**
	 * Returns the current field part value of this field.
	 */
	@Override
	public synchronized NdFieldPartValue getFieldPartValue()
	{
		return	(new NdDateTimeFieldPartValue(this));
	}


	/**
	 * Sets the date time value for the field.  If the value holds no
	 * date/time, its text is parsed with the date format.
	 *
	 * @param fieldPartValue the value of the field part, which is
	 * an NdDateTimeFieldPartValue.
	 */
	@Override
	public synchronized void setFieldPartValue(
		NdFieldPartValue fieldPartValue)
	{
		try
		{
			// A value that holds no date/time throws ParseException here, and its text is parsed
			// instead.
			setDateTimeValue(
				((NdDateTimeFieldPartValue) fieldPartValue)
				.getDateTimeValue());
		}
		catch(ParseException e)
		{
			// The value holds no date/time; parse its text with
			// the field's date format instead.

			DateFormat df = getDateFormat();
			// Cloned from the format's calendar, so the parsed result keeps its settings, such as
			// the time zone.
			Calendar dt = (Calendar) df.getCalendar().clone();

			try
			{

				dt.setTime(com.quarilix.objects.java.NdCalendar.safeParse(df,
					fieldPartValue.toString()));
			}
			catch(ParseException pe)
			{
				// Unparsable text becomes an IllegalArgumentException for the caller.
				throw new IllegalArgumentException(
					NdStrings.formatWithArg(
					"ErrorParsingDateTime", pe.toString()));
			}

			setDateTimeValue(dt);
		}
	}

	/**
	 * Here, we format the field value.  If the value holds no
	 * date/time, its text is returned.
	 */
	@Override
	public synchronized String formatFieldPartValue(
		NdFieldPartValue fieldPartValue)
	{
		String value = null;

		try
		{
			value = formatValue(
				((NdDateTimeFieldPartValue) fieldPartValue)
				.getDateTimeValue());
		}
		catch(ParseException e)
		{
			// A value that holds no date/time is shown as its raw text.
			value = fieldPartValue.toString();
		}

		return	(value);
	}

// ******************************************************************
// Code to support cut/copy/paste to the cache and system clipboard.
// ******************************************************************

	/**
	 * We can do paste iff
	 * A) the field is editable and selected
	 * B) the transferable holds a single date/time field part value,
	 * or can be converted to a String.
	 */
	@Override
	public synchronized boolean canPasteFromTransferable(Transferable transferable)
	{
		boolean canPaste = false;

		if ((isEditable())
			&& (isSelected()))
		{
			if (transferable.isDataFlavorSupported(FieldValue.DATA_FLAVOR))
			{
				try
				{
					// Get the transferred values; only a single
					// date/time value can be pasted.

					FieldValue retrievedTransferObject =
						(FieldValue) transferable.getTransferData(
						FieldValue.DATA_FLAVOR);

					NdFieldPartValue[] values =
						retrievedTransferObject.getValues();

					// This checks only the value's type. A value holding no date/time still passes
					// here and then fails in pasteFromTransferable with a beep.
					if ((values.length == 1)
						&& (values[0] instanceof NdDateTimeFieldPartValue))
						canPaste = true;
				}
				catch(UnsupportedFlavorException e)
				{
					// if the data flavor isn't supported, cannot paste.
				}
				catch(IOException e)
				{
					// if any IO exception is thrown, cannot paste.
				}
			}
			else
			{
				// If we can convert the transferable to a String, we
				// accept it; pasteFromTransferable tries to parse it.

				canPaste =
					NdClipboardCache.canConvertTransferableToString(
					transferable);
			}
		}

		return	(canPaste);
	}

	/**
	 * Pastes a date/time from the transferable if the field is
	 * editable and selected.  Beeps if nothing usable was found.
	 *
	 * @return true iff successfully applied
	 */
    @Override
    public boolean
        pasteFromTransferable(
        Transferable transferable)
	{
		// filterOutBeep is true exactly when newValue has been obtained. It drives both the beep
		// and the apply step.
		boolean okay = false;
		boolean filterOutBeep = false;
		Calendar newValue = null;

		synchronized(this)
		{
			// A field that is not editable or not selected returns false without a beep.
			if ((isEditable()) &&
				(isSelected()))
			{
				if (transferable.isDataFlavorSupported(
						com.quarilix.ui.fields.FieldValue.DATA_FLAVOR))
				{
					try
					{
						// Get the transferred values; only a single
						// date/time value can be pasted.

						com.quarilix.ui.fields.FieldValue retrievedTransferObject =
							(FieldValue) transferable.getTransferData(
							com.quarilix.ui.fields.FieldValue.DATA_FLAVOR);

						com.quarilix.ui.fields.NdFieldPartValue[] values =
							retrievedTransferObject.getValues();

						if (values.length == 1)
						{
							if (values[0] instanceof
								NdDateTimeFieldPartValue)
							{
								newValue =
									((NdDateTimeFieldPartValue)
									values[0]).getDateTimeValue();
								filterOutBeep = true;
							}
						}
					}
					catch(UnsupportedFlavorException e)
					{
						filterOutBeep = false;
					}
					catch(IOException e)
					{
						filterOutBeep = false;
					}
					catch(ParseException pe)
					{
						// The transferred value holds no date/time.

						filterOutBeep = false;
					}
				}
				else
				{
					// Then try parsing the string held by the
					// transferable.

					String pasteString = NdClipboardCache.
						transferableToString(transferable);

					if (pasteString != null)
					{
						DateFormat rdf = getDateFormat();
						// Cloned from the format's calendar so the pasted value keeps the format's
						// settings.
						Calendar rdt = (Calendar) rdf.getCalendar().clone();

						try
						{
							rdt.setTime(com.quarilix.objects.java.NdCalendar.safeParse(rdf, pasteString));
							newValue = rdt;
							filterOutBeep = true;
						}
						catch(ParseException e)
						{
							filterOutBeep = false;
						}
					}
					else
						filterOutBeep = false;
				}

				if (!filterOutBeep)
				{
					// Nothing could be pasted.

					getToolkit().beep();
				}

			}	// can edit and is selected

		}	// end synchronized

		// Applied after the lock is released. newValue is non-null on this path.
		if (filterOutBeep)
		{
			// Apply the value as unconfirmed.

			setUnconfirmedObjectValue(newValue);
			okay = true;

		}	// paste some value.

        return	(okay);
	}

	/**
	 * Inner, not static, so it reaches the field's applyChoiceDelta. It is Serializable along with
	 * the field.
	 */
	class NdDateTimeFieldChoiceListener extends Object
		implements NdChoiceFieldListener, Serializable
	{
		/**
		 * Applies the change of the choice part to the date.
		 */
		@Override
		public void choiceValueChanged(NdChoiceFieldEvent event)
		{
			applyChoiceDelta();
		}
	}

	/**
	 * Adds the difference between the current and the last confirmed
	 * choice, in days, to the last confirmed value and sets the
	 * result as the unconfirmed value.
	 */
	synchronized void applyChoiceDelta()
	{
		int newChoiceValue = (int)
			((NdChoiceFieldPartValue)
			choicePart.getFieldPartValue()).getChoice();

		int oldChoiceValue = (int)
			((NdChoiceFieldPartValue)
			getLastConfirmedFieldPartValue(
				choicePart)).getChoice();

		// For example, a choice moving from 2 to 5 gives +3 days, and 5 to 2 gives -3.
		int dayDelta = newChoiceValue - oldChoiceValue;

		// Take the last confirmed object value, change the date
		// accordingly and set it as the unconfirmed object value.

		Calendar newValue = (Calendar) getLastConfirmedObjectValue();

		// The delta is always counted from the last confirmed value, so repeated choice changes do
		// not pile up. With no confirmed value, nothing happens.
		if (newValue != null)
		{
			// Calendar.add rolls over month and year bounds. For example, Jan 30 + 3 days gives
			// Feb 2.
			newValue.add(Calendar.DAY_OF_MONTH, dayDelta);
			setUnconfirmedObjectValue(newValue);
		}
	}

	/**
	 * Null when the current format has no choice part.
	 */
	private NdChoiceFieldPart choicePart;

	// Whether the formatter allows the calendar editor.

	private boolean useCalendarEditor;
}
