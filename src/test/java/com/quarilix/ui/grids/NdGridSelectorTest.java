package com.quarilix.ui.grids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NdGridSelectorTest
{
    /** Rows 2..6 are selected and rows 4..5 removed: rows 2, 3 and the old row 6 (now 4) stay selected. */
    @Test
    public void removingRowsInsideASelectionKeepsTheOthersSelected()
    {
        NdGridSelector selector = new NdGridSelector(null);
        selector.select(new NdCellRange(0, 2, 0, 6, 0));
        selector.adjustForRowsRemoved(4, 2);

        assertTrue(selector.isRowSelected(2));
        assertTrue(selector.isRowSelected(4));
        assertFalse(selector.isRowSelected(5));
    }
}
