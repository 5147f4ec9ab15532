package com.quarilix.devtools.ui;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

/*
 * Render a date based on the style && locale specified
 * Values that cannot be formatted show the current date
 */
public class DateCellRenderer extends StripedCellRenderer {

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

  public DateCellRenderer() {
      super();
      // set the default locale explicitly on JVMs older than 1.4
      if( System.getProperty("java.version").compareTo("1.4")<0 )
	  setLocale(Locale.getDefault());
  }

  public DateCellRenderer(int s) {
    this(); // do default init
    style = s;
  }

  /**
   * Format a date for display in a table
   */
  public String formatDate(Date date) {
    String sDate = "";
    // formatting errors yield an empty string
    try {
	// The same style and the renderer's locale are used for every cell; a new DateFormat is
	// created for each call.
	DateFormat dateFormat = DateFormat.getDateInstance(style, getLocale());
	sDate = dateFormat.format(date);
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
      if (value instanceof Date) {
	setText( formatDate((Date)value) );
      }  else if( value instanceof Long ) {
        setText( formatDate(new Date(((Long)value).longValue())) );
      } else if (value.getClass()==Long.TYPE) {
      	Long longObject = new Long(""+value);
        setText( formatDate(new Date(longObject.longValue())) );
    }
      // strings are shown as they are
      else if( value instanceof String ) {
	setText( value.toString() );
    }
      else {
	// Values of any other type also show the current date, not an error.
	setText( formatDate(new Date()) );  // current time
      }
    } catch (Throwable e) {
      setText( formatDate(new Date()) );  // current time
    }
    
    return this;
  }

}
