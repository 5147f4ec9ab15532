package com.quarilix.ui.grids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdGridOffsetAdjusterTest
{
    /** One body row moved into a footer of two: new footer row 1 is the original footer row 0. */
    @Test
    public void aFooterRowPastTheOffsetMapsToTheOriginalFooter()
    {
        NdGridOffsetAdjuster adjuster = new NdGridOffsetAdjuster();
        adjuster.setFooterRowOffset(1);
        adjuster.translateDimension(new NdGridDimension(1, 0, 10, 3, 2, 0));

        NdGridRowPos row = adjuster.translateRowPos(new NdGridRowPos(2, 1));
        assertEquals(2, row.getRowType());
        assertEquals(0, row.getRowIndex());
    }
}
