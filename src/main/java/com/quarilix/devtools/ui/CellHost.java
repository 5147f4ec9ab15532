/*
 * Declares what a table cell's host gives its renderer: a fit mode, the selected index range,
 * colours, an icon and a minimum cell size.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;

import javax.swing.Icon;

public interface CellHost
{
    /**
     * In IconCellRenderer, MODE_NONE uses the minimum height, MODE_FIRST the minimum width and row
     * indexing, and MODE_SECOND the whole minimum size.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    
    public void dispose();
    public int getFitMode();
    public void setCoords(int x, int y);
    public int getRangeStart();
    public int getRangeEnd();
    public void reset();
    public void setListener(EditorSelectionTracker listener);
    public SelectionHeaderTable getOwnerTable();
    public void setFitMode(int newMode);
    public int getMinimumCellSize();
    public Icon getIconForCell();
    public Color getBackgroundColor();
    public Color getSelectionColor();
    public Color getBorderColor();
}
