/*
 * An abstract Swing table model whose rows are held in a plain Object array that each change
 * replaces or edits, followed by a full data-changed event. Subclasses supply the columns and read
 * rows through getRows and getRowObject. insertRow is the only path that grows the array, and it
 * enforces the optional row limit and uniqueness. removeRow, the move methods and setMaxRows
 * shrink or reorder the same array.
 */
package com.quarilix.devtools.ui;

import javax.swing.table.AbstractTableModel;

public abstract class ObjectTableModel
    extends AbstractTableModel
{
    private Object[] rows = new Object[0]; // Prevent possible null pointer exception.
    private boolean unique = false;
    /**
     * Zero or less means no row limit; insertRow checks the limit only when it is positive.
     */
    private int maxRows = 0;


    protected Object[] getRows()
    {
        return rows;
    }

    protected void setRows(Object[] rows)
    {
        // The array is stored as given and not copied, so later changes by the caller show through
        // in the model.
        this.rows = rows;
        fireTableDataChanged();
    }

    /**
     * Returns null for any index outside 0..length-1 instead of throwing.
     */
    protected Object getRowObject(int r)
    {
        if (r >= 0 && r < rows.length)
        {
            return rows[r];
        }
        else
        {
            return null;
        }
    }

    /**
     * Has no bounds check and fires no event, so the index must be in range and the caller must
     * fire any update.
     */
    protected void setRowObject(Object object, int r)
    {
        rows[r] = object;
    }

    protected boolean addRow(Object object)
    {
        return insertRow(object, -1);
    }

    /**
     * Returns false and changes nothing when the limit is reached or, in unique mode, an equal row
     * already exists; otherwise it builds a new array one slot longer. Example: rows [a, b, c]
     * with r = 1 copies a, sets x, then copies b and c, giving [a, x, b, c].
     */
    protected boolean insertRow(Object object, int r)
    {
        if (maxRows > 0 && getRowCount() >= maxRows)
        {
            return false;
        }

        if (unique)
        {
            for (int i = 0; i < rows.length; i++)
            {
                if (rows[i].equals(object))
                {
                    return false;
                }
            }
        }

        // An out-of-range index appends the row instead.
        if (r != -1 && (r < 0 || r > rows.length))
        {
            r = -1;
        }

        Object[] originalRows = rows;

        rows = new Object[rows.length + 1];

        if (r == -1)
        {
            // Append path, also taken for r == -1 from addRow.
            System.arraycopy(originalRows, 0, rows, 0, originalRows.length);
            rows[originalRows.length] = object;
        }
        else
        {
            System.arraycopy(originalRows, 0, rows, 0, r);
            rows[r] = object;
            // r equal to the old length reaches this branch too and copies nothing here, which
            // gives the same result as appending.
            System.arraycopy(originalRows, r, rows, r + 1, originalRows.length - r);
        }

        fireTableDataChanged();

        return true;
    }

    public void setUnique(boolean unique)
    {
        this.unique = unique;
    }

    public boolean isUnique(boolean unique)
    {
        return this.unique;
    }

    /**
     * Trims rows from the end down to the new limit. Example: with five rows and maxRows 3, index
     * 4 and then index 3 are removed, leaving the first three rows; each removal fires its own
     * event before the final one.
     */
    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;

        if (maxRows > 0 && getRowCount() > maxRows)
        {
            for (int i = getRowCount() - 1; i >= maxRows; i--)
            {
                removeRow(i);
            }
            fireTableDataChanged();
        }
    }

    public int getMaxRows()
    {
        return maxRows;
    }

    /**
     * Swaps row r with the row above it; row 0 or an out-of-range index returns false with no
     * event.
     */
    public boolean moveRowUp(int r)
    {
        if (r > 0 && r < rows.length)
        {
            Object object1 = rows[r];
            Object object2 = rows[r - 1];

            rows[r - 1] = object1;
            rows[r] = object2;

            fireTableDataChanged();

            return true;
        }

        return false;
    }

    /**
     * Swaps row r with the row below it; the last row or an out-of-range index returns false.
     */
    public boolean moveRowDown(int r)
    {
        if (r < rows.length - 1 && r >= 0)
        {
            Object object1 = rows[r];
            Object object2 = rows[r + 1];

            rows[r + 1] = object1;
            rows[r] = object2;

            fireTableDataChanged();

            return true;
        }

        return false;
    }

    /**
     * Copies every row except r, in order, into an array one slot shorter; an out-of-range index
     * returns false.
     */
    public boolean removeRow(int r)
    {
        if (r >= 0 && r < rows.length)
        {
            Object[] originalRows = rows;

            rows = new Object[rows.length - 1];

            for (int i = 0; i < r; i++)
            {
                rows[i] = originalRows[i];
            }

            for (int i = r + 1; i < originalRows.length; i++)
            {
                rows[i - 1] = originalRows[i];
            }

            fireTableDataChanged();

            return true;
        }

        return false;
    }

    /**
     * Goes through setRows so that listeners get the data-changed event.
     */
    public void clear()
    {
        setRows(new Object[0]);
    }

    @Override
    public int getRowCount()
    {
        return rows.length;
    }
}
