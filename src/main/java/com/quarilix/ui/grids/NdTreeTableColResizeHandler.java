package com.quarilix.ui.grids;

/**
 * Columns are named by a plain int index, not an NdGridColPos.
 */
public interface NdTreeTableColResizeHandler {

    /**
     * Set the column width for the given column.
     */
    void setColWidth(int col, int width);

}
