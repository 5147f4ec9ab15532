package com.quarilix.devtools.ui;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Cell renderer that shows dates as time text in a configurable style.
 *
 */
public class DateCellRenderer3  extends StripedCellRenderer
{
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * These mirror the DateFormat styles for use with the style constructor.
     */
    public static final int DATE_STYLE_FULL = DateFormat.FULL;
    public static final int DATE_STYLE_LONG = DateFormat.LONG;
    public static final int DATE_STYLE_MEDIUM = DateFormat.MEDIUM;
    public static final int DATE_STYLE_SHORT = DateFormat.SHORT;

    public static final int DEFAULT_DATE_STYLE = DateFormat.MEDIUM;

    private int dateStyle = DEFAULT_DATE_STYLE;

    public
    DateCellRenderer3()
    {
        // This compares version strings, so "1.3.1" sorts before "1.4". Only those older runtimes
        // set the default locale explicitly.
        if (System.getProperty("java.version").compareTo("1.4") < 0)
        {
            setLocale(Locale.getDefault());
        }
    }

    /**
     * The style is not checked. A style DateFormat rejects makes formatTime return an empty
     * string.
     */
    public
    DateCellRenderer3(int style)
    {
        this();
        this.dateStyle = style;
    }

    /**
     * This formats only the time part. Any failure gives an empty string instead of an exception.
     */
    public String
    formatTime(Date date)
    {
        String retData = "";

        try
        {
            DateFormat df = DateFormat.getTimeInstance(this.dateStyle, getLocale());
            retData += df.format(date);
        }
        catch (Throwable t) { }
        return retData;
    }


    /**
     * Implementing the <code>TableCellRenderer</code> interface.
     * Dates and longs are shown as formatted time, strings as they are;
     * any other value shows the current time.
     *
     * @param table         the table being rendered.
     * @param value         the value to display.
     * @param isSelected    indicates whether or not the row is selected.
     * @param hasFocus      indicates whether or not the cell has focus.
     * @param row           the row of the cell.
     * @param column        the column of the cell.
     * @return      this renderer.
     */
    public Component
    getTableCellRendererComponent(JTable table,
                                  Object value,
                                  boolean isSelected,
                                  boolean hasFocus,
                                  int row,
                                  int column)
    {
        // The text is set after the base call, so it takes precedence.
        super.getTableCellRendererComponent(table,
                                            value,
                                            isSelected,
                                            hasFocus,
                                            row,
                                            column);

        try
        {
            if (value instanceof Date)
            {
                setText(formatTime((Date) value));
            }
            else
            if (value instanceof Long)
            {
                // A Long is read as milliseconds since the epoch.
                Date date = new Date(((Long)value).longValue());

                setText(formatTime(date));
            }
            else
            if (value.getClass() == Long.TYPE)
            {
                Long longVal = new Long("" + value);

                Date date = new Date(longVal.longValue());

                setText(formatTime(date));
            }
            else
            if (value instanceof String)
            {
                setText(value.toString());
            }
            else
            {
                setText(formatTime(new Date()));
            }
        }
        catch (Throwable t)
        {
            // A null value also ends here, because value.getClass() throws. The cell then shows
            // the current time.
            setText(formatTime(new Date()));
        }
        return this;
    }
}
