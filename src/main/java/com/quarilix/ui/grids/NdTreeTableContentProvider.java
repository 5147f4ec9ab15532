package com.quarilix.ui.grids;

import java.awt.Component;

/**
 * Adds columns to the tree provider: per-column widths, header components and one component per
 * node cell.
 */
public interface NdTreeTableContentProvider extends NdTreeContentProvider {

    /**
     * Get the number of columns.
     */
    public int getColCount();

    /**
     * Gets the width of the given column.
     */
    public int getColWidth(int col);

    /**
     * Return the component for the given column cell within the given node.
     */
    public Component getNodeCellComponent(Object node, int col, NdTreeNodeInfo nodeInfo);

    /**
     * Return the header component for the given column.
     */
    public Component getColHeaderComponent(int col, NdTreeNodeInfo nodeInfo);

}
