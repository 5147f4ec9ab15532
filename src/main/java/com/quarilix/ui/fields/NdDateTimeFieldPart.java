package com.quarilix.ui.fields;

import java.text.DateFormat;
import java.util.Locale;

/**
 * NdDateTimeFieldPart is a date/time field used as a part of a
 * composite of field parts.
 */

public class NdDateTimeFieldPart extends NdDateTimeField
{
	public static final String VERSION_ID = "$Revision$";

	/**
	 * Public constructor for objects of class NdDateTimeFieldPart.
	 */
	public NdDateTimeFieldPart()
	{	}

	/**
	 * Constructor for a date format and locale.
	 *
	 * @param format the DateFormat to use, e.g.,
	 * DateFormat.getTimeInstance()
	 * @param theLocale an instance of the Locale class which
	 * indicates the locale to be used for the format (e.g.,
	 * Locale.GERMANY).
	 */
	public NdDateTimeFieldPart(DateFormat format, Locale theLocale)
	{
		// Same setup as NdDateTimeField: a CalendarFieldFormat for the format, a standard
		// confirmer, and a calendar in the format's time zone.
		super(format, theLocale);
	}
}
