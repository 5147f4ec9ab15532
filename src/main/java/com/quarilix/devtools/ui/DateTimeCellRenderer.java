package com.quarilix.devtools.ui;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

/*
 * Render a date/time based on the style && locale specified
 * Values that cannot be formatted show the current date and time
 */
public class DateTimeCellRenderer extends StripedCellRenderer {

  public static final int DATE_FULL = java.text.DateFormat.FULL;
  public static final int DATE_LONG = java.text.DateFormat.LONG;
  public static final int DATE_MEDIUM = java.text.DateFormat.MEDIUM;

  public static final int STYLE_FULL  = java.text.DateFormat.FULL;
  public static final int STYLE_LONG	 = java.text.DateFormat.LONG;
  public static final int STYLE_MEDIUM = java.text.DateFormat.MEDIUM;
  public static final int STYLE_SHORT = java.text.DateFormat.SHORT;
  public static final int STYLE_DEFAULT = STYLE_MEDIUM;

  /** retain style for display */
  private int style = STYLE_DEFAULT;

  public DateTimeCellRenderer() {
      super();
      // set the default locale explicitly on JVMs older than 1.4
      if( System.getProperty("java.version").compareTo("1.4")<0 )
	  setLocale(Locale.getDefault());
  }

  public DateTimeCellRenderer(int s) {
    this(); // do default init
    style = s;
  }

  /**
   * Format a date for display in a table
   */
  public String formatDateTime(Date date) {
    String sDate = "";
    // formatting errors yield what was built so far
    try {
        // Date and time parts use the same style constant. If the time part fails, the text ends
        // with " - ".
        DateFormat dateFormat = DateFormat.getDateInstance(style, getLocale());
        sDate = dateFormat.format(date);
        sDate = sDate + " - ";
        dateFormat = DateFormat.getTimeInstance(style,getLocale());
        sDate = sDate + dateFormat.format(date);
    } catch (Throwable e) {
    }

    return sDate;
  }

  public Component getTableCellRendererComponent(
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column ) {
	  
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );

    try {
      // A null value reaches value.getClass() below and ends in the catch, showing the current
      // date and time.
      if (value instanceof Date) {
	setText( formatDateTime((Date)value) );
      }
      else if( value instanceof Long ) {
          setText( formatDateTime(new Date(((Long)value).longValue())) );
      } 
      else if (value.getClass()==Long.TYPE) {
      	Long longObject = new Long(""+value);
          setText( formatDateTime(new Date(longObject.longValue())) );
      }
      else if( value instanceof String ) {
          setText( value.toString() );
      }
      else {
	setText( formatDateTime(new Date()) );  // current time
      }
    } catch (Throwable e) {
        setText( formatDateTime(new Date()) );  // current time
    }

    return this;
  }

}
