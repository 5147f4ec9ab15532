/*
 * Table cell renderer that shows date values as text on top of its superclass's striped rendering:
 * Date and Long values are formatted as dates, strings are shown unchanged, and any other value
 * shows the current date.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

public class DateCellRenderer2 extends StripedCellRenderer {
    public DateCellRenderer2() {
        // This is a plain string comparison of the version property, and only values that sort
        // before the given string set the default locale.
        if (System.getProperty("java.version").compareTo("1.4") < 0) {
            setLocale(Locale.getDefault());
        }
    }

    public String formatDate(Date date) {
        try {
            // java.sql.Date prints as year-month-day; any failure, such as a null date, yields an
            // empty string.
            return "" + new java.sql.Date(date.getTime());
        } catch (Throwable th) {
            return "";
        }
    }

    public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(aTable, value, isSelected, hasFocus, row, column);
        try {
            if (value instanceof Date) {
                setText(formatDate((Date) value));
            } else if (value instanceof Long) {
                setText(formatDate(new Date(((Long) value).longValue())));
            } else if (value.getClass() == Long.TYPE) {
                setText(formatDate(new Date(new Long("" + value).longValue())));
            } else if (value instanceof String) {
                setText(value.toString());
            } else {
                setText(formatDate(new Date()));
            }
        } catch (Throwable th) {
            // A null value reaches the getClass check above, throws there and ends up here, so it
            // is shown as the current date.
            setText(formatDate(new Date()));
        }
        return this;
    }
}
