package com.quarilix.devtools.ui.tablefilters;

import com.vlsolutions.swing.table.TableFilter;

/**
 * A common base class to use for all of the table filters.
 */
public abstract class BaseTableFilter
    implements TableFilter
{
    /**
     * Determine if a cell matches the filter.
     * 
     * @param object The object to test.
     * @return True if the object should be included, false otherwise.
     */
    public boolean accept(Object object)
    {
        // Any other type throws with a message naming its class. A null object throws
        // NullPointerException at getClass instead.
        if (!(object instanceof TableCell)) {
            throw new ClassCastException(
                    NdStrings.format("FilterCellValueCCE", object.getClass().getName(),
                            "com.quarilix.devtools.ui.tablefilters.NdFilteredTableCellValue"
                            ));
        }

        // Only TableCell instances reach the subclass test.
        return matches((TableCell) object);
    }
    
    /**
     * Determine if a cell matches the filter.
     * 
     * @param cell The cell to test.
     * @return True if the cell should be included, false otherwise.
     */
    public abstract boolean matches(TableCell cell);

    /**
     * Compile the filter expression.
     * 
     * @exception FilterException The expression is invalid.
     */
    public abstract void compile()
        throws FilterException;
}
