/*
 * Stand-in for the table-filtering interfaces of an outside Swing table library, which Maven
 * Central does not serve; the project's own filters and filtering model implement them.
 */
package com.vlsolutions.swing.table;

/** A filter's text could not be understood. */
public class InvalidFilterException extends Exception {
    /** The filter that was refused. */
    protected Object _filter;

    public InvalidFilterException(String message) { super(message); }

    public Object getFilter() { return _filter; }
}
