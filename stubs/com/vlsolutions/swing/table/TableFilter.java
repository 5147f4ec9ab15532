/*
 * Stand-in for the table-filtering interfaces of an outside Swing table library, which Maven
 * Central does not serve; the project's own filters and filtering model implement them.
 */
package com.vlsolutions.swing.table;

/** A filter that accepts or rejects the cells of a table. */
public interface TableFilter {
    boolean accept(Object object);
    Object getFilter();
    void setFilter(Object filter);
    boolean isFilterInvalid();
    boolean isFiltering();
}
