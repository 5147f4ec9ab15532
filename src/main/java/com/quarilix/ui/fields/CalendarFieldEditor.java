/*
 * Lets a user pick a date for a date-time field from a calendar component. The constructor creates
 * the calendar in the given locale, makes the field the parent component and registers a listener,
 * so an activated date flows from the calendar into the field as an unconfirmed value.
 * synchronizeSelection copies the other way, pushing the field's current unconfirmed value into
 * the calendar.
 */
package com.quarilix.ui.fields;

import java.awt.Component;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class CalendarFieldEditor extends NdFieldEditorControlImpl {
	NdDateTimeField dateTimeField;
	private NdCalendar calendar;

	class CalendarSelectionListener implements NdCalendarListener, Serializable {
		public void onCalendarEvent (NdCalendarEvent e) {
			NdDateTimeField field = CalendarFieldEditor.this.dateTimeField;

			// Only ACTIVATE events are handled: the first selected date becomes the field's
			// unconfirmed value, and the editor is deactivated.
			if (e.getID() == NdCalendarEvent.ACTIVATE) {
				field.setUnconfirmedObjectValue(e.getNthSelectedDate(0));
				deactivate();
			}
		}
	}

	public CalendarFieldEditor(NdDateTimeField field, Locale locale) {
		this.dateTimeField = field;
		calendar = new NdCalendar(locale);
		setParentComponent(dateTimeField);
		calendar.addNdCalendarListener(new CalendarSelectionListener());
	}

	public synchronized void updateLocale(Locale locale) {
		calendar.setLocale(locale);
	}

	public CalendarFieldEditor (NdDateTimeField field) {
		this(field, Locale.getDefault());
	}

	public Component getUIImplementation () {
		return calendar;
	}

	public synchronized void synchronizeSelection () {
		Object o = dateTimeField.getUnconfirmedObjectValue();
		// A null value leaves the calendar's current selection untouched; any other value must be
		// a Calendar or the cast below throws.
		if ( o == null ) {
			return;
		}
		Calendar tc = (Calendar) o;
		calendar.setCalendar(tc);
	}
}
