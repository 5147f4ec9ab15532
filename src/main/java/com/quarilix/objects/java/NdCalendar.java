package com.quarilix.objects.java;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads dates, times and timestamps of rule values in a project's time zone, locale and calendar
 * type. Text in the canonical forms (yyyy-MM-dd, HH:mm:ss, yyyy-MM-dd HH:mm:ss) is always
 * accepted; otherwise the locale's short and medium formats are tried.
 * <p>
 * The JDK's time zone default and date formats are not safe to share between threads; the static
 * "safe" methods use them under one lock.
 */
public class NdCalendar {
   public static final int CALENDAR_GREGORIAN = 0;
   public static final int CALENDAR_BUDDHIST = 1;
   public static final int CALENDAR_JAPANESE = 2;

   private static final Object LOCK = new Object();
   private static TimeZone defaultTimeZone;

   private final TimeZone timeZone;
   private final Locale locale;
   private final int calendarType;

   public NdCalendar(Locale locale) {
      this(safeTimeZoneGetDefault(), locale, CALENDAR_GREGORIAN);
   }

   public NdCalendar(TimeZone timeZone, Locale locale, int calendarType) {
      this.timeZone = timeZone;
      this.locale = locale;
      this.calendarType = calendarType;
   }

   private Locale calendarLocale() {
      switch (calendarType) {
      case CALENDAR_BUDDHIST:
         return new Locale.Builder().setLocale(locale).setUnicodeLocaleKeyword("ca", "buddhist").build();
      case CALENDAR_JAPANESE:
         return new Locale.Builder().setLocale(locale).setUnicodeLocaleKeyword("ca", "japanese").build();
      default:
         return locale;
      }
   }

   private Calendar parse(String text, String canonical, int dateStyle, int timeStyle) {
      String s = text.trim();
      Date d = parseWith(new SimpleDateFormat(canonical, Locale.ROOT), s);
      if (d == null) {
         int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM };
         for (int i = 0; i < styles.length && d == null; i++) {
            Locale l = calendarLocale();
            DateFormat f = dateStyle < 0 ? DateFormat.getTimeInstance(styles[i], l)
                  : timeStyle < 0 ? DateFormat.getDateInstance(styles[i], l) : DateFormat.getDateTimeInstance(styles[i], styles[i], l);
            d = parseWith(f, s);
         }
      }
      if (d == null) {
         return null;
      }
      Calendar c = Calendar.getInstance(timeZone, Locale.ROOT);
      c.setTime(d);
      return c;
   }

   private Date parseWith(DateFormat f, String s) {
      f.setLenient(false);
      f.setTimeZone(timeZone);
      ParsePosition pos = new ParsePosition(0);
      Date d = f.parse(s, pos);
      return d != null && pos.getIndex() == s.length() ? d : null;
   }

   private static NdDate toDate(Calendar c) {
      return new NdDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
   }

   private static NdTime toTime(Calendar c) {
      return new NdTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
   }

   /** The date the text gives, or null. */
   public Object tryParseDate(String text) {
      Calendar c = parse(text, "yyyy-MM-dd", DateFormat.SHORT, -1);
      return c == null ? null : toDate(c);
   }

   /** The time the text gives, or null. */
   public Object tryParseTime(String text) {
      Calendar c = parse(text, "HH:mm:ss", -1, DateFormat.SHORT);
      return c == null ? null : toTime(c);
   }

   /** The timestamp the text gives, or null. */
   public Object tryParseTimestamp(String text) {
      Calendar c = parse(text, "yyyy-MM-dd HH:mm:ss", DateFormat.SHORT, DateFormat.SHORT);
      return c == null ? null : new NdTimestamp(toDate(c), toTime(c));
   }

   public NdDate date(String text) throws ParseException {
      Object d = tryParseDate(text);
      if (d == null) {
         throw new ParseException(text, 0);
      }
      return (NdDate) d;
   }

   public NdTime time(String text) throws ParseException {
      Object t = tryParseTime(text);
      if (t == null) {
         throw new ParseException(text, 0);
      }
      return (NdTime) t;
   }

   /**
    * Fixes the default time zone of rule values to the JVM's current one; later changes of the
    * JVM default no longer affect it.
    */
   public static void initializeDefaultTimeZone() {
      synchronized (LOCK) {
         defaultTimeZone = (TimeZone) TimeZone.getDefault().clone();
      }
   }

   /** A copy of the default time zone, fixed on first use. */
   public static TimeZone safeTimeZoneGetDefault() {
      synchronized (LOCK) {
         if (defaultTimeZone == null) {
            defaultTimeZone = (TimeZone) TimeZone.getDefault().clone();
         }
         return (TimeZone) defaultTimeZone.clone();
      }
   }

   public static Calendar safeCalendarGetInstance() {
      synchronized (LOCK) {
         return Calendar.getInstance();
      }
   }

   public static Calendar safeCalendarGetInstance(Locale locale) {
      synchronized (LOCK) {
         return Calendar.getInstance(locale);
      }
   }

   public static Calendar safeCalendarGetInstance(TimeZone timeZone, Locale locale) {
      synchronized (LOCK) {
         return Calendar.getInstance(timeZone, locale);
      }
   }

   public static String safeFormat(DateFormat format, Date date) {
      synchronized (LOCK) {
         return format.format(date);
      }
   }

   public static Date safeParse(DateFormat format, String text) throws ParseException {
      synchronized (LOCK) {
         return format.parse(text);
      }
   }

   public static DateFormat safeNewDefaultDateFormat(int dateStyle, int timeStyle, Locale locale) {
      synchronized (LOCK) {
         return DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
      }
   }

   public static SimpleDateFormat safeNewSimpleDateFormat(String pattern, Locale locale) {
      synchronized (LOCK) {
         return new SimpleDateFormat(pattern, locale);
      }
   }
}
