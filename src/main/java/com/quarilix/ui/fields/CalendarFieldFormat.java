/*
 * Builds and reads the editable parts of a date-time field from a DateFormat pattern.
 * createFieldPart turns each formatted field into a part: choice parts for era, text month,
 * weekday and AM/PM, sized number parts for numeric fields, and a text part for the time zone.
 * toPartValues splits a Calendar into values for those parts, and parseValues and parseValuesAt
 * turn part values back into a Calendar built on a clone of the format's own calendar.
 */
package com.quarilix.ui.fields;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarFieldFormat extends FormattedFieldBase {
	private DateFormatSymbols symbols;
	private static final int[] fieldIndexMap = { 14, 3, 9, 11, 10, 0, 16, 15, 5, 4, 8, 6, 2, 7, 17, 13, 12, 1 };

	public static final String REVISION = "$Revision$";

	/**
	 * Set by createFieldPart for year, month, day and week parts, and cleared by rebuildParts.
	 */
	private boolean textPartsUsed;

	private NdNumberFieldPartValue createNumberValue (Date date, int textRangePos) {
		String s = formatSubstring(date, textRangePos);
		return new NdNumberFieldPartValue(s);
	}

	/**
	 * The choice index is the field value minus its minimum, matching the name arrays built in
	 * createFieldPart: Tuesday has DAY_OF_WEEK 3 and minimum 1, so it selects index 2.
	 */
	private NdChoiceFieldPartValue createChoiceValue (Calendar calendar,
															NdChoiceFieldPart choicePart, int calendarField) {
		int minField = calendar.getMinimum(calendarField);
		int field = calendar.get(calendarField) - minField;
		return new NdChoiceFieldPartValue(field, choicePart.getStringAt(field));
	}

	protected NdFieldPart createFieldPart (String substring, FieldPosition pos) {
		NdFieldPart part = null;

		int length = pos.getEndIndex() - pos.getBeginIndex();
		// 1 selects the short names, 0 the full names
		int style = 1;
		// A field drawn with more than three pattern letters uses full names, so MMM gives short
		// month names and MMMM full ones.
		if (length > 3) {
			style = 0;
		}

		String[] names = null;
		String[] shortNames = null;

		// cases are DateFormat field ids
		switch (pos.getField()) {
			case 0:

				part = new NdChoiceFieldPart(symbols.getEras());
				break;
			case 1: {
				textPartsUsed = true;
				NdNumberFieldPart numberPart;
				numberPart = new NdNumberFieldPart();
				numberPart.setPartiallySelectable(false);
				part = numberPart;
				break;
			}
			case 2: {
				textPartsUsed = true;
				if (length <= 2) {
					NdNumberFieldPart numberPart = new NdNumberFieldPart();
					numberPart.setPartiallySelectable(false);
					numberPart.setMaximumChars(2);
					part = numberPart;
				}
				else {
					if (style == 1) {
						names = symbols.getShortMonths();
					}
					else {
						names = symbols.getMonths();
					}
					Calendar tcal = ((DateFormat) getFormat()).getCalendar();
					int minMonth = tcal.getMinimum(Calendar.MONTH);
					int monthCount = (tcal.getMaximum(Calendar.MONTH) - minMonth) + 1;
					String[] monthNames = new String[monthCount];
					// Only the months the format's calendar allows are copied; for a Gregorian
					// calendar the minimum is 0 and the maximum 11, so twelve names are taken from
					// index 0.
					System.arraycopy(names, minMonth, monthNames, 0, monthCount);
					part = new NdChoiceFieldPart(monthNames);
				}
				break;
			}
			// Day of month and week of year set the flag, then fall through to the shared
			// two-digit number part also used by the hour, minute and second fields.
			case 3:
			case 12:
				textPartsUsed = true;
			case 4:
			case 5:
			case 6:
			case 7:
			case 15:
			case 16: {
				NdNumberFieldPart numberPart = new NdNumberFieldPart();
				numberPart.setPartiallySelectable(false);
				numberPart.setMaximumChars(2);
				part = numberPart;
				break;
			}
			case 8: {
				NdNumberFieldPart numberPart = new NdNumberFieldPart();
				numberPart.setPartiallySelectable(false);
				numberPart.setMaximumChars(3);
				part = numberPart;
				break;
			}
			case 9: {
				textPartsUsed = true;
				if (style == 1) {
					shortNames = symbols.getShortWeekdays();
				}
				else {
					shortNames = symbols.getWeekdays();
				}
				Calendar tcal = ((DateFormat) getFormat()).getCalendar();
				int minDayOfWeek = tcal.getMinimum(Calendar.DAY_OF_WEEK);
				int dowCount = (tcal.getMaximum(Calendar.DAY_OF_WEEK) - minDayOfWeek) + 1;
				String[] shortDays = new String[dowCount];
				// Weekday arrays from DateFormatSymbols are indexed by Calendar day constants with
				// slot 0 unused; with minimum 1 and maximum 7, seven names are copied from slot 1.
				System.arraycopy(shortNames, minDayOfWeek, shortDays, 0, dowCount);
				part = new NdChoiceFieldPart(shortDays);
				break;
			}
			case 10: {
				textPartsUsed = true;
				NdNumberFieldPart numberPart = new NdNumberFieldPart();
				numberPart.setPartiallySelectable(false);
				numberPart.setMaximumChars(3);
				part = numberPart;
				break;
			}
			case 11:
			case 13: {
				textPartsUsed = true;
				NdNumberFieldPart numberPart = new NdNumberFieldPart();
				numberPart.setPartiallySelectable(false);
				numberPart.setMaximumChars(1);
				part = numberPart;
				break;
			}
			case 14:
				part = new NdChoiceFieldPart(symbols.getAmPmStrings());
				break;

			case 17:
				part = new NdTextFieldPart();
				break;
		}

		if (part != null) {
			part.getUIImplementation().setLocale(getLocale());
		}

		applyMinimumWidth(part, getMinimumWidth());

		NdTextStyle style2 = getTextStyle();
		if (style2 != null) {
			applyTextStyle(part, style2);
		}

		return part;
	}

	public CalendarFieldFormat (DateFormat format, Locale locale) {
		super(format, locale, fieldIndexMap, new Date());

	}

	/**
	 * The symbols are rebuilt for the new locale before delegating, so era, month, weekday and
	 * AM/PM names in any part created afterwards match that locale.
	 */
	public synchronized void configure (Format format, Locale locale) {
		symbols = new DateFormatSymbols(locale);
		super.configure(format, locale);
	}

	public synchronized NdFieldPart[] rebuildParts () {
		textPartsUsed = false;
		return super.rebuildParts();
	}

	public boolean isTextPartsUsed () {
		return textPartsUsed;
	}

	public Object parseValues (NdFieldPartValue[] partValues) throws ParseException {
		Date date = (Date) super.parseValues(partValues);
		// The parsed Date is placed into a clone of the format's calendar, keeping its time zone
		// and settings without changing the format's own instance.
		Calendar calendar = (Calendar) ((DateFormat) getFormat()).getCalendar().clone();
		calendar.setTime(date);
		return calendar;
	}

	public Object parseValuesAt (NdFieldPartValue[] partValues, ParsePosition pos) {
		Calendar calendar = null;
		Object o = super.parseValuesAt(partValues, pos);
		if (o != null) {
			Date date = (Date) o;
			calendar = (Calendar) ((DateFormat) getFormat()).getCalendar().clone();
			calendar.setTime(date);
		}
		return calendar;
	}

	public NdFieldPartValue[] toPartValues (Object o) {
		// Works on a clone so the caller's Calendar is not changed; setting its time to its own
		// time recomputes every calendar field before they are read.
		Calendar calendar = (Calendar) ((Calendar) o).clone();
		calendar.setTime(calendar.getTime());
		Date date = calendar.getTime();

		NdFieldPart[] parts = getParts();
		int partCount = parts.length;
		NdFieldPartValue[] values = new NdFieldPartValue[partCount];

		int firstPartId = getFirstId();

		for (int x = 0; x < partCount; x++) {
			// Offsetting the part id by the first id gives the DateFormat field id that
			// createFieldPart used, so these cases match the ones there.
			int textRangePos = parts[x].getID() - firstPartId;
			NdFieldPartValue value;
			switch (textRangePos) {
				case 17:
					value = new NdTextFieldPartValue(formatSubstring(date, textRangePos));
					break;
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 11:
				case 12:
				case 13:
				case 15:
				case 16:
					value = createNumberValue(date, textRangePos);
					break;
				case 0:
					value = createChoiceValue(calendar, (NdChoiceFieldPart) parts[x], Calendar.ERA);
					break;
				case 2:
					// A month part is a choice only when it was built from three or more pattern
					// letters; otherwise its text is formatted as a number.
					if (parts[x] instanceof NdChoiceFieldPart) {
						value = createChoiceValue(calendar, (NdChoiceFieldPart) parts[x], Calendar.MONTH);
					}
					else {
						value = createNumberValue(date, textRangePos);
					}
					break;
				case 9:
					value = createChoiceValue(calendar, (NdChoiceFieldPart) parts[x], Calendar.DAY_OF_WEEK);
					break;
				case 14:
					value = createChoiceValue(calendar, (NdChoiceFieldPart) parts[x], Calendar.AM_PM);
					break;
				default:
					value = parts[x].getFieldPartValue();

			}
			values[x] = value;

		}
		return values;
	}
}
