package com.quarilix.devtools.ui;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SpanTableModelTest
{
    /** As the PMML entity table does: rows are added, then an entity's rows are merged. */
    @Test
    public void rowsAsManyAsColumnsCanBeMerged()
    {
        SpanTableModel model = new SpanTableModel(new Object[] { "Select", "Entity" }, 0);
        model.addRow(new Object[] { "a", "a" });
        model.addRow(new Object[] { "a", "a" });
        model.getGrid().copyValues(new int[] { 0, 1 }, new int[] { 0 });

        assertArrayEquals(new int[] { 2, 1 }, model.getSpanStore().readRange(0, 0));
    }
}
