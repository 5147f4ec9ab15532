/*
 * Stand-in for the table-filtering interfaces of an outside Swing table library, which Maven
 * Central does not serve; the project's own filters and filtering model implement them.
 */
package com.vlsolutions.swing.table;

import javax.swing.table.TableModel;

/** A table model that shows only the rows or columns its filters accept. */
public interface FilteredTableModel extends TableModel {
}
