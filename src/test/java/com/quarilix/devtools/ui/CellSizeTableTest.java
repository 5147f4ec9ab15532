package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class CellSizeTableTest
{
    /**
     * The last row's cell is queued for remeasuring and the first row is then deleted before the
     * next flush: the queued cell moves up with its row and the size cache stays.
     */
    @Test
    public void deletingARowAboveAQueuedCellKeepsTheSizeCache()
    {
        DefaultTableModel rows = new DefaultTableModel(new Object[][] { { "age" }, { "income" }, { "region" }, { "score" } }, new Object[] { "name" });
        CellSizeTable table = new CellSizeTable()
        {
        };
        table.setModel(new FilteringTableModel(rows));
        table.invalidateCell(3, 0);
        rows.removeRow(0);
        assertFalse(table.isCellSizeCacheEmpty());
        assertEquals(3, table.getRowCount());
    }

    /**
     * The last column's cell is queued for remeasuring and the first column is then deleted, as a
     * decision table reports it, before the next flush: the queued cell moves left with its column
     * and the size cache stays.
     */
    @Test
    public void deletingAColumnLeftOfAQueuedCellKeepsTheSizeCache()
    {
        String[] cells = { "age", "income", "region" };
        int[] columns = { 3 };
        AbstractTableModel row = new AbstractTableModel()
        {
            public int getRowCount()
            {
                return 1;
            }

            public int getColumnCount()
            {
                return columns[0];
            }

            public Object getValueAt(int r, int c)
            {
                return cells[c + 3 - columns[0]];
            }
        };
        CellSizeTable table = new CellSizeTable()
        {
        };
        table.setModel(row);
        table.invalidateCell(0, 2);
        columns[0] = 2;
        row.fireTableChanged(new CellChangeEvent(row, -8, -8, 0, 0, 10));
        assertFalse(table.isCellSizeCacheEmpty());
    }
}
