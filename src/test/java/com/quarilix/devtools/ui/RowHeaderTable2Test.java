package com.quarilix.devtools.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RowHeaderTable2Test
{
    /** Selecting a header row while the owner has a selection clears the owner, not the new one. */
    @Test
    public void selectingAHeaderRowKeepsItAndClearsTheOwner()
    {
        SelectionHeaderTable owner = new SelectionHeaderTable();
        RowHeaderTable2 header = new RowHeaderTable2(owner, 1, 20);
        owner.getSelectionModel().setSelectionInterval(0, 0);
        header.getSelectionModel().setSelectionInterval(1, 1);
        assertTrue(header.getSelectionModel().isSelectedIndex(1) && owner.getSelectionModel().isSelectionEmpty());
    }
}
