package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.util.NdComparable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A filter that matches a date, time, or timestamp value in a cell to a range boundary.
 * The date value can be expressed as a text string in several possible formats.
 * The range boundary can be expressed as either a single date, or range between dates.
 */


public class DateRangeFilter extends AbstractRangeTableFilter {

	/**
	 * The type of date value being filtered
	 */
	String dateType = null;

	/**
	 * constructor
	 * @param type - The type of date value being filtered
	 */
	public DateRangeFilter(String type){
		// Must not be null once parsing starts. "date", "time" and "timestamp" are matched
		// ignoring case, and any other value makes parsing throw FilterParseException.
		dateType = type;
	}

	/**
	 * compile - Either parse the filter expression entered by the user to a range boundary,
	 * or disable filtering if the user entered no expression. the filter expression can be
	 * one of the following:
	 * BLANK
	 * SINGLE DATE VALUE
	 * DATE RANGE
	 */
	@Override
	public void compile() throws FilterException {

		/** set the invalid flag to false initially */
		invalid = false;

		/** check to see if the user entered any expression */

		if (filterText == null || filterText.toString().trim().length() == 0 ){

			/** no table cell value entered - filtering disabled */
			filtering = false;

		} else {

			/** check to see if the user choose to filter on blank column only blank or non blank values*/

			if ("{~blank~}".equals(filterText)) {
				// This is an exact match on the untrimmed text. The range is not assigned here, so
				// it keeps its earlier value.
				filtering = true;
				/** else the user entered a table cell value to filter by */
			} else {
				/** trim the expression */
				String tableCellValue = filterText.toString().trim();

				/** parse the value entered by the user */
				try {
					// With byType true, single-value expressions use the narrower per-type
					// patterns, but both ends of a range always go through parseDateTime.
					range = parseExpression(tableCellValue, true);
					/** enable the filter */
					filtering = true;
				} catch (FilterParseException fe) {

					/** error parsing date */
					throw new FilterException (NdStrings.getString("InvalidDateExpression"), fe.getMessage());
				}
				/** check to see if the filter is valid. if not it must be disabled */
				if (range == null) {
					filtering = false;
					invalid = true;
				}
			}
		}
	}

	/***
	 * parseValue - parse the value of a single cell to be tested against the filters boundary.
	 * This method parses the date as either a single date, or as a date range.
	 * the value parameter contains a single data value to be parsed
	 */

	@Override
	public NdComparable parseValue(String txt) throws FilterParseException {

		NdComparable rangeValue = null;
		try {
			// Cell values use only the locale formats and may also carry an operator or a range
			// delimiter. Any failure, including a null txt, becomes a FilterParseException.
			rangeValue = parseExpression(txt.toString(), false);
		} catch (Exception e) {
			throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), e);
		}
		return rangeValue;
	}

	/**
	 * parseDateTime - try to parse a date value specified as a string, using the
	 * locale formats for the filtered date type
	 * @param dateTimeStr
	 * @throws FilterParseException
	 */

	private Date parseDateTime (String dateTimeStr) throws FilterParseException {

		/**
		 * try to parse the date using as many different rules as possible
		 */

		/** initialize the date format objects */
		DateFormat shortDateFormat = null;
		DateFormat mediumDateFormat = null;
		DateFormat longDateFormat = null;
		DateFormat fullDateFormat = null;


		// All formats use the default locale and time zone at the time of the call.
		if (dateType.equalsIgnoreCase("date")) {
			//SHORT is completely numeric, such as 12.13.52 or 3:30pm
			shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			//MEDIUM is longer, such as Jan 12, 1952
			mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			//LONG is longer, such as January 12, 1952 or 3:30:32pm
			longDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			//FULL is pretty completely specified, such as Tuesday, April 12, 1952 AD
			// or 3:30:42pm PST.
			fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

		} else if (dateType.equalsIgnoreCase("time")) {
			//SHORT is completely numeric, such as 12.13.52 or 3:30pm
			shortDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
			//MEDIUM is longer, such as Jan 12, 1952
			mediumDateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			//LONG is longer, such as January 12, 1952 or 3:30:32pm
			longDateFormat = DateFormat.getTimeInstance(DateFormat.LONG);
			//FULL is pretty completely specified, such as Tuesday, April 12, 1952 AD
			// or 3:30:42pm PST.
			fullDateFormat = DateFormat.getTimeInstance(DateFormat.FULL);
		} else if (dateType.equalsIgnoreCase("timestamp")) {
			//SHORT is completely numeric, such as 12.13.52 or 3:30pm
			shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

			//MEDIUM is longer, such as Jan 12, 1952
			mediumDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

			//LONG is longer, such as January 12, 1952 or 3:30:32pm
			longDateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

			//FULL is pretty completely specified, such as Tuesday, April 12, 1952 AD
			// or 3:30:42pm PST.
			fullDateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

		} else {
			throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), null);
		}


		/** try to parse the date */
		Date returnDate = null;

		try {
			// The formats are tried in the order medium, short, long, full. parse(String) needs
			// only a leading match, so the first format that accepts a prefix wins and any
			// trailing text is ignored.
			returnDate = mediumDateFormat.parse(dateTimeStr);

		} catch (ParseException me1) {
			try {
				returnDate = shortDateFormat.parse(dateTimeStr);

			} catch (ParseException me2) {
				try {
					returnDate = longDateFormat.parse(dateTimeStr);
				} catch (ParseException me3) {
					try {
						returnDate = fullDateFormat.parse(dateTimeStr);
					} catch (ParseException me4) {

						// Only the last format's ParseException is kept as the cause.
						throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), me4);
					}
				}
			}
		}

		return returnDate;
	}

	private Date parseByType(String dateTimeStr) throws FilterParseException {

		Date returnDate = null;

		if (dateType.equalsIgnoreCase("date")) {
			returnDate = parseDateOnly(dateTimeStr);
		} else if (dateType.equalsIgnoreCase("timestamp")) {
			returnDate = parseTimestamp(dateTimeStr);
		} else if (dateType.equalsIgnoreCase("time")) {
			returnDate = parseTime(dateTimeStr);
		} else {
			throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), null);
		}

		return returnDate;
	}

	private Date parseTime(String dateTimeStr) throws FilterParseException {
		
		Date returnDate = null;
		
		// Time-only patterns yield a Date on the epoch day. With a UTC default zone, "10:30:00"
		// gives 10*3,600,000 + 30*60,000 = 37,800,000 ms.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm:ss z", Locale.US);
		SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm:ss aa z", Locale.US);
		SimpleDateFormat dateformat3 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		
 		DateFormat mediumTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

		try {
			returnDate = mediumTimeFormat.parse(dateTimeStr);
			
		} catch (ParseException me0 ) {
			try {
				returnDate = dateformat1.parse(dateTimeStr);
			} catch (ParseException me1 ) {
				try {
					returnDate = dateformat2.parse(dateTimeStr);
				} catch (ParseException me2 ) {
					try {
						returnDate = dateformat3.parse(dateTimeStr);
					} catch (ParseException me3) {
						throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), me3);
					}
				}
			}
		}

		return returnDate;
	}

	private Date parseTimestamp(String dateTimeStr) throws FilterParseException {
		Date returnDate = null;
		// These US patterns expect a two-digit day, an English three-letter month and a four-digit
		// year, joined by hyphens. The first one also requires a zone.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z", Locale.US);
		SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		DateFormat mediumTimestampFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

		try {
			returnDate = mediumTimestampFormat.parse(dateTimeStr);
		} catch (ParseException me0) {
			try {
				returnDate = dateformat1.parse(dateTimeStr);
			} catch (ParseException me1 ) {
				try {
					returnDate = dateformat2.parse(dateTimeStr);
				} catch (ParseException me2) {
					throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), me2);
				}
			}
		}

		return returnDate;
	}

	private Date parseDateOnly(String dateTimeStr) throws FilterParseException {
		Date returnDate = null;
		// Uses the same day-month-year pattern as parseTimestamp, without a time part, and is
		// tried only after the locale medium date format fails.
		SimpleDateFormat dateformat1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

		DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

		try {
			returnDate = mediumDateFormat.parse(dateTimeStr);
		} catch ( ParseException me0) {
			try {
				returnDate = dateformat1.parse(dateTimeStr);
			} catch (ParseException me1) {
				throw new FilterParseException (NdStrings.getString("InvalidDateExpression"), me1);
			}
		}

		return returnDate;
	}

	/** date range delimiters */
	private static final String RANGE_OPEN_OPEN = "< ..<";
	/**
	 * Each delimiter includes the space shown, so "d1<..<d2" written without that space matches
	 * none of them.
	 */
	private static final String RANGE_CLOSED_OPEN = "<= ..<";
	private static final String RANGE_OPEN_CLOSED = "< ..<=";
	private static final String RANGE_CLOSED_CLOSED = "<= ..<=";

	/**
	 * split the filter expression at the delimiter into its lower and upper part,
	 * or return null if the delimiter is missing or leads the expression
	 */

	private String[] splitRange(String expression, String delim) {

		if (expression.indexOf(delim) <= 0) {
			return null;
		} else {
			String[] tokens = new String[2];
			// For "d1 < ..<= d2" with delim "< ..<=", the tokens are "d1 " and " d2", and callers
			// trim them.
			tokens[0] = expression.substring(0,expression.indexOf(delim));
			tokens[1] = expression.substring(expression.indexOf(delim) + delim.length());
			return tokens;
		}
	}

	private ComparableRange parseExpression (String expression, boolean byType) throws FilterParseException {
		/** if the boundary value contains a single, or a range of date values */


		/** initialize a ComparableRange object */
		ComparableRange rangeValue = null;

		/** if a date range has been specified, split the range into an upper and
		 *  lower limit. first check each range delimiter to see which the user entered */

		/** check to see if at least one range delimiter was entered */

		if (expression.indexOf(RANGE_OPEN_OPEN) > -1 || expression.indexOf(RANGE_CLOSED_OPEN) > -1 ||
				expression.indexOf(RANGE_OPEN_CLOSED) > -1 || expression.indexOf(RANGE_CLOSED_CLOSED) > -1) {

			/**
			 * this expression has a range of date values specified of the form:
			 * d1 < ..< d2, or
			 * d1 <= ..< d2, or
			 * d1 < ..<= d2, or
			 * d1 <= ..<= d2
			 */
			String[] valueRange = null;
			// "< ..<" is contained in "< ..<=", and "<= ..<" in "<= ..<=", so each inclusive-upper
			// delimiter must be tested before its exclusive form.
			rangeValue = new ComparableRange();

			/** test for each delimiter */
			if (expression.indexOf(RANGE_OPEN_CLOSED) > -1 ) {
				valueRange = splitRange(expression, RANGE_OPEN_CLOSED);
				rangeValue.setLowerInclusive(false);
				rangeValue.setUpperInclusive(true);
			} else if (expression.indexOf(RANGE_OPEN_OPEN) > -1 ) {
				valueRange = splitRange(expression, RANGE_OPEN_OPEN);
				rangeValue.setLowerInclusive(false);
				rangeValue.setUpperInclusive(false);
			} else if (expression.indexOf(RANGE_CLOSED_CLOSED) > -1 ) {
				valueRange = splitRange(expression, RANGE_CLOSED_CLOSED);
				rangeValue.setLowerInclusive(true);
				rangeValue.setUpperInclusive(true);
			} else if (expression.indexOf(RANGE_CLOSED_OPEN) > -1 ) {
				valueRange = splitRange(expression, RANGE_CLOSED_OPEN);
				rangeValue.setLowerInclusive(true);
				rangeValue.setUpperInclusive(false);
			}


			/** check to see if a range delimiter was specified */
			if (valueRange != null) {

				// Lower is not checked against upper, so a reversed range is stored as given.
				Date lowerDate = parseDateTime(valueRange[0].trim());
				Date upperDate = parseDateTime(valueRange[1].trim());

				// Bounds are stored as epoch milliseconds, so every comparison is on that single
				// number.
				rangeValue.setLower(new Millis(lowerDate.getTime()));
				rangeValue.setUpper(new Millis(upperDate.getTime()));

			} else {
				rangeValue = null;
			}

		} else if (expression.indexOf("=") == 0) {
			// equal to
			rangeValue = new ComparableRange();
			String dateStr = expression.substring(1).trim();

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			// Equal means lower equals upper with both ends inclusive, so only the same
			// millisecond matches.
			rangeValue.setLower(new Millis(singleDate.getTime()));
			rangeValue.setUpper(new Millis(singleDate.getTime()));
			rangeValue.setLowerInclusive(true);
			rangeValue.setUpperInclusive(true);
		} else if (expression.indexOf(">=") == 0) {
			// greater than or equal to
			rangeValue = new ComparableRange();
			// Tested before ">" because ">=" also starts with ">". substring(2) drops both
			// operator characters.
			String dateStr = expression.substring(2).trim();

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			// Only a lower bound is set here.
			rangeValue.setLower(new Millis(singleDate.getTime()));
			rangeValue.setLowerInclusive(true);
			rangeValue.setUpperInclusive(false);
			
		}
		else if (expression.indexOf("<=") == 0) {
			// less than or equal to
			rangeValue = new ComparableRange();
			// Tested before "<" for the same reason, since "<" alone would leave "=" in the date
			// text.
			String dateStr = expression.substring(2).trim();

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			// Only an upper bound is set here.
			rangeValue.setUpper(new Millis(singleDate.getTime()));
			rangeValue.setUpperInclusive(true);
			rangeValue.setLowerInclusive(false);
			
		} else if (expression.indexOf(">") == 0) {
			// greater than
			rangeValue = new ComparableRange();
			String dateStr = expression.substring(1).trim();

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			rangeValue.setLower(new Millis(singleDate.getTime()));
			rangeValue.setLowerInclusive(false);
			rangeValue.setUpperInclusive(false);
			
		} else if (expression.indexOf("<") == 0) {
			// less than
			rangeValue = new ComparableRange();
			String dateStr = expression.substring(1).trim();

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			rangeValue.setUpper(new Millis(singleDate.getTime()));
			rangeValue.setLowerInclusive(false);
			rangeValue.setUpperInclusive(false);
			
		} else {
			// no operator. assume equal
			rangeValue = new ComparableRange();
			// Not trimmed here. compile passes trimmed text, but parseValue passes the cell value
			// as it is.
			String dateStr = expression;

			Date singleDate = null;

			if (byType) {
				singleDate = parseByType(dateStr);
			} else {
				singleDate = parseDateTime(dateStr);
			}

			rangeValue.setLower(new Millis(singleDate.getTime()));
			rangeValue.setUpper(new Millis(singleDate.getTime()));
			rangeValue.setLowerInclusive(true);
			rangeValue.setUpperInclusive(true);
			
		}

		return rangeValue;
	}
	
	/**
	 * Compares as epoch milliseconds, and toString gives the raw number.
	 */
	private class Millis implements NdComparable {
		
		private long millis;
		
		public Millis (long millis) {
			this.millis = millis;
		}
		
		public long getMillis () {
			return millis;
		}
		
		/**
		 * compare the long integer to another millis value
		 */
		@Override
		public int compareTo(NdComparable target) {

			int result = -1;
			/** check to see if the target being compared to is also a millis value */
			if (target instanceof Millis) {
				
				// Widened to double for the comparison. Values below 2^53 (about 9.0e15) convert
				// exactly, and the end of year 9999 is only about 2.5e14 ms.
				double source = getMillis();
				double dest = ((Millis)target).getMillis();
				
				if (source < dest ) {
					result = -1;
				} else if (source > dest) {
					result = 1;
				} else {
					result = 0;
				}
			} else {
				/** not a millis value */
				result = -1;
			}
			return result;
		}
		
		@Override
		public String toString () {
			return String.valueOf(getMillis());
		}

	}

}
