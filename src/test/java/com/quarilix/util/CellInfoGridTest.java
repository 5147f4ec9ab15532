/*
 * Checks that CellInfoGrid moves stored values when rows and columns are inserted or deleted. It
 * also shows that size counts the grid's cells, not its stored values.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CellInfoGridTest
{
    @Test
    public void cellsMoveWithInsertedAndDeletedRowsAndColumns()
    {
        CellInfoGrid grid = new CellInfoGrid(2, 2);
        grid.set(0, 0, "a");
        grid.set(1, 1, "d");
        // Inserting a row at 1 moves "d" from (1,1) to (2,1); inserting a column at 0 then moves
        // "a" to (0,1) and "d" to (2,2), leaving (1,1) empty.
        grid.insertRows(1, 1);
        grid.insertColumns(0, 1);
        assertEquals(3, grid.getRowCount());
        assertEquals(3, grid.getColumnCount());
        assertEquals("a", grid.get(0, 1));
        assertEquals("d", grid.get(2, 2));
        assertNull(grid.get(1, 1));
        // Deleting row 0 drops "a", and deleting column 0 brings "d" back to (1,1); the grid is
        // now 2x2, so size is 4.
        grid.deleteRows(0, 1);
        grid.deleteColumns(0, 1);
        assertEquals("d", grid.get(1, 1));
        assertEquals(4, grid.size());
    }
}
