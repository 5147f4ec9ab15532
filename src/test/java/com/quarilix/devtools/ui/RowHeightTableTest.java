package com.quarilix.devtools.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class RowHeightTableTest
{
    /** After a whole-data change that adds rows, per-row heights are dropped and every row has one. */
    @Test
    public void aDataChangeThatAddsRowsGivesEveryRowAHeight()
    {
        DefaultTableModel model = new DefaultTableModel(1, 1);
        RowHeightTable table = new RowHeightTable(model);
        table.setRowHeight(0, 30);
        model.getDataVector().add(new java.util.Vector(java.util.Arrays.asList("x")));
        model.fireTableDataChanged();
        assertEquals(table.getRowHeight(), table.getRowHeight(1));
    }
}
