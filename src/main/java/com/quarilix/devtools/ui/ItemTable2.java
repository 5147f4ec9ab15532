/*
 * Declares what an item-backed table needs from its model: row and column counts and names,
 * reading, replacing and removing NdItem rows, per-row checks for select, cut and paste, and
 * factories that build editor and renderer components from the table, item, row, option flags and
 * selection state.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdItem;

import java.awt.Component;

/**
 * Supports high-level behaviors for <code>ItemTable</code>.
 *
 */
public
interface ItemTable2
{
    public int      getRowCount2();
    public int      getColumnCount2();
    public String   getColumnName(int columnIndex);

    public NdItem   getItem2(int rowIndex);
    public void     setItem(NdItem item, int rowIndex);
    public void     removeItem(NdItem item);

    public boolean  canSelectItem(NdItem item, int rowIndex);
    public boolean  canCutItem(NdItem item, int rowIndex);
    public boolean  canPasteItem(NdItem item, int rowIndex);

    public Component
    createCellEditor(ItemTable table, NdItem item, int rowIndex, int optionFlags, boolean isSelected);

    public Component
    createCellRenderer(ItemTable table, NdItem item, int rowIndex, int optionFlags, boolean isSelected);
}
