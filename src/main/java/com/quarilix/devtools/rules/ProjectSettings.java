package com.quarilix.devtools.rules;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The calendar settings of the active project: time zone, locale and calendar type.
 */
public interface ProjectSettings
{
	TimeZone getTimeZone();

	Locale getLocale();

	int getCalendarType();
}
