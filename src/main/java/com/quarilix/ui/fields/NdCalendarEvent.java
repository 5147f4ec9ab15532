/*
 * Holds one calendar event's id and a copy of up to 42 selected dates. The constructor clones each
 * Calendar from the vector into a fixed 42-slot array, so later changes to the caller's calendars
 * don't reach the event. Only the first numSelectedDates slots are filled. paramString prints the
 * id by name and only those filled slots.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.base.NdAWTEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

public class NdCalendarEvent
	extends    NdAWTEvent
{
	final public static
	String VERSION_ID =
		"$Revision$";

	/**
	 * idToName knows only these three ids and reports any other as "INVALID".
	 */
	final public static int SELECT       = 2033;
	final public static int ACTIVATE     = 2034;
	final public static int FOCUS_CHANGE = 2035;

	private int         numSelectedDates;
	private Calendar [] selectedDates;

	public NdCalendarEvent(Object source, int id, Vector dates)
	{
		super(source, id);

		// For example, a vector of 50 dates keeps only the first 42.
		selectedDates = new Calendar[42];

		// a missing date list means no selected dates
		int n = (dates == null) ? 0 : Math.min(42, dates.size());

		numSelectedDates = n;
		for (int i = 0; i < n; i++)
			selectedDates[i] = (Calendar)((Calendar)dates.elementAt(i)).clone();
	}

	public NdCalendarEvent(Object source, int id)
	{
		this(source, id, null);
	}

	public int getNumSelectedDates()
	{
		return numSelectedDates;
	}

	/**
	 * An index from numSelectedDates up to 41 returns null. An index of 42 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Calendar getNthSelectedDate(int i)
	{
		return selectedDates[i];
	}

	private String idToName(int id)
	{
		String result = "INVALID";

		if      (id == SELECT)
			result = "SELECT";
		else if (id == FOCUS_CHANGE)
			result = "FOCUS_CHANGE";
		else if (id == ACTIVATE)
			result = "ACTIVATE";

		return result;
	}

	public String toString()
	{
		return paramString();
	}

	public String paramString()
	{
		int id = getID();

		// subList cuts the list at numSelectedDates, so the empty trailing slots are not printed.
		return getClass().getName() +
			"[source=" + getSource() +
			",id=" + idToName(id) +
			",dates=" + Arrays.asList(selectedDates).subList(0, numSelectedDates) +
			 "]";
	}
}
