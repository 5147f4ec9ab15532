package com.quarilix.ui.grids;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
 * NdGridSizer uses a NdGridContentProvider to provide
 * sizing dimensions. It passes rendering calls
 * to another NdGridContentProvider so it may be stacked on
 * top of another NdGridContentProvider.
 */
public class NdGridSizer extends NdGridBehavior implements
        NdGridDrawHandler,
        NdGridRowResizeHandler,
        NdGridColResizeHandler,
        NdGridContentProvider {
    private static final int INDICATOR_WIDTH = 2;  // width of highlight line when dragging a row/col

    private Point pressPoint = new Point(-1000, -1000);
    private long lastPressTime = -1;
    private NdGridCellPos dragCell = null;          // which cell being dragged
    private boolean dragging = false;           // true when in middle of dragging a row/col
    private boolean draggingRow;                 // true if dragging a row, false if dragging a column
    private int indicatorPos;                    // where indicator was drawn

    private Hashtable colWidthCache = new Hashtable();
    private Hashtable rowHeightCache = new Hashtable();

    @Override
    public int getRank() {
        return ranks[1];
    }

    /**
     * True if this behavior is applied to a tree.
     * When in a tree we don't allow auto sizing of rows/columns.
     */
    private boolean inTree = false;

    /**
     * We need to be told whether we're in a tree.
     */
    @Override
    void linkToGrid(NdGrid grid) {
        super.linkToGrid(grid);
        // Trees disable double-click auto sizing, limit column resizing to filtered columns or
        // axis 1 past index 0, and force a full redraw after a row drag.
        inTree = (grid instanceof NdTree);
    }

    private boolean allowRowResize = true;

    /**
     * Allow rows to be resized with the mouse.
     * Default is true.
     */
    synchronized public void setAllowRowResize(boolean b) {
        allowRowResize = b;
    }

    public boolean getAllowRowResize() {
        return allowRowResize;
    }

    private boolean allowColumnResize = true;

    /**
     * Allow columns to be resized with the mouse.
     * Default is true.
     */
    synchronized public void setAllowColumnResize(boolean b) {
        allowColumnResize = b;
    }

    public boolean getAllowColumnResize() {
        return allowColumnResize;
    }

    NdGridRowColFilter gridSizerPolicy = null;

    /**
     * Passes a row or column position and the sizer will determine
     * if it can be resized.
     */
    public void setGridSizerPolicy(NdGridRowColFilter gsp) {
        gridSizerPolicy = gsp;
    }

    public NdGridRowColFilter getGridSizerPolicy() {
        return gridSizerPolicy;
    }

    private int minimumHeight = 0;
    private int minimumWidth = 0;
    private int maximumWidth = -1;
    private int maximumHeight = -1;

    /**
     * Adjust the minimum row height used when resizing a row.
     * Default minimum height is 0.
     * Note: To set the row height call setRowHeight.
     */
    public void setMinimumHeight(int height) {
        // The minimum is capped at any maximum already set, e.g. with a maximum of 50,
        // setMinimumHeight(80) stores 50.
        minimumHeight = ((maximumHeight >= 0 && height > maximumHeight) ? maximumHeight : height);
    }

    /**
     * Adjust the minimum column width used when resizing a column.
     * Default minimum width is 0.
     * Note: To set the column width call setColWidth.
     */
    public void setMinimumWidth(int width) {
        minimumWidth = ((maximumWidth >= 0 && width > maximumWidth) ? maximumWidth : width);
    }

    /**
     * Adjust the maximum row height used when resizing a row.
     * Default maximum height is -1 meaning no maximum.
     */
    public void setMaximumHeight(int height) {
        // A negative value passes through and means no maximum; a maximum below the current
        // minimum is raised to that minimum.
        maximumHeight = ((height < 0 || height >= minimumHeight) ? height : minimumHeight);
    }

    /**
     * Adjust the maximum column width used when resizing a column.
     * Default maximum width is -1 meaning no maximum.
     */
    public void setMaximumWidth(int width) {
        maximumWidth = ((width < 0 || width >= minimumWidth) ? width : minimumWidth);
    }

    synchronized public void resetHeights() {
        // Once the cache is cleared, getRowHeight falls back to the content provider's heights.
        rowHeightCache.clear();
    }

    synchronized public void resetWidths() {
        colWidthCache.clear();
    }

    public void reset() {
        resetWidths();
        resetHeights();
    }

    private boolean smoothDrawing = true;

    /**
     * The NdGridSizer when setSmoothDrawing is true will use NdGrid.redrawRowResize or NdGrid.redrawColResize <br>
     * This is so grid redrawing during resizing is smoother. <br>
     * If there are multiple resizers or components resizing the grid, you may need to set smoothDrawing false. <br>
     * Else, items may not be drawn in the correct place.
     */
    public void setSmoothDrawing(boolean status) {
        smoothDrawing = status;
    }

    public boolean getSmoothDrawing() {
        return smoothDrawing;
    }

    private boolean canResizeColumn(int axis, int index) {
        // The policy is asked once; with a policy set, a rejected column fails the second clause
        // whatever the tree rule says.
        boolean filterOk = false;
        if (gridSizerPolicy != null) {
            filterOk = gridSizerPolicy.acceptsCol(new NdGridColPos(axis, index));
        }

        /// if true, then column can be resized
        return allowColumnResize &&                                     // sizing columns in general
                (gridSizerPolicy == null || filterOk) &&                   // filter allows column
                (!inTree || filterOk || (axis == 1 && index != 0));        // in a tree, only filtered columns or axis 1 past the first
    }

    private boolean canResizeRow(int axis, int index) {
        /// if true, then row can be resized
        return allowRowResize &&                                        // sizing row in general
                (gridSizerPolicy == null || gridSizerPolicy.acceptsRow(new NdGridRowPos(axis, index)));   // filter allows row
    }

    /**
     * Update the cursor to look resizeable when over
     * draggable borders between rows and columns.
     */
    private void updateCursor(NdGridCellPos np) {
        int tp = java.awt.Cursor.DEFAULT_CURSOR;
        if (np != null) {
            // A row border takes precedence over a column border; a position with both indexes -1
            // gets the default cursor.
            if (np.rowIndex != -1)
                tp = java.awt.Cursor.S_RESIZE_CURSOR;
            else if (np.colIndex != -1)
                tp = java.awt.Cursor.E_RESIZE_CURSOR;
        }
        grid.setCursor(tp);
    }

    /**
     * Start dragging a row or column.
     */
    private void startDrag(NdGridCellPos np, int x, int y) {
        // Must be set before drawIndicator, which does nothing while not dragging.
        dragging = true;

        // Start drawing the indicator line.
        indicatorPos = -1;
        if (np.rowIndex != -1) {
            draggingRow = true;
            drawIndicator(y, 0);
            grid.setCursor(java.awt.Cursor.S_RESIZE_CURSOR);

        } else if (np.colIndex != -1) {
            draggingRow = false;
            drawIndicator(x, 0);
            grid.setCursor(java.awt.Cursor.E_RESIZE_CURSOR);
        }
    }

    /**
     * Finish dragging a row or column.
     * The widget is paused so the caches can be modified.
     */
    private void finishDrag() {
        // Saved first because drawIndicator mode 2 resets indicatorPos to -1.
        int ip = indicatorPos;

        // Clear the indicator.
        drawIndicator(0, 2);
        grid.setCursor(java.awt.Cursor.DEFAULT_CURSOR);

        NdGridCellPos np;
        boolean draggedRow;
        Rectangle bounds;

        // Drag state is swapped and the cell bounds read under the tree lock so layout cannot
        // change in between.
        synchronized (grid.getTreeLock()) { // pause the grid

            dragging = false;
            np = dragCell;
            dragCell = null;
            draggedRow = draggingRow;

            if (draggedRow) {
                bounds = grid.rectForCell(np.rowType, np.rowIndex, 0, grid.firstRowAxis.firstVisIndex, false);
            } else {
                bounds = grid.rectForCell(0, grid.firstColAxis.firstVisIndex, np.colType, np.colIndex, false);
            }
        }
        // The drag state is already cleared, so a cell without bounds just ends the drag with no
        // size applied.
        if (bounds == null) return;

        if (draggedRow) {
            // Get the current row height.
            int minHeight = minimumHeight;
            int offset = grid.getRowOffset(np.rowType, np.rowIndex);

            // Calculate the new row height.
            if (ip > bounds.y) {
                // The offset is subtracted from the cell height, e.g. ip 130, bounds.y 100, height
                // 20, offset 18 gives 130 - 100 - 2 = 28. An indicator at or above bounds.y leaves
                // the minimum height.
                minHeight = ip - bounds.y - (bounds.height - offset);
            }

            if (maximumHeight >= 0 && minHeight > maximumHeight) minHeight = maximumHeight;

            // Record the new row height.
            NdGridRowPos pos = np.getRowPos();
            grid.setRowHeight(pos, minHeight);

            // Trees redraw everything.
            if (inTree) {
                grid.redraw();
            } else {
                grid.shiftRowBand(smoothDrawing, pos, offset, minHeight);
            }

        } else {

            // Get the current column width.
            int minWidth = minimumWidth;
            int offset = grid.getColOffset(np.colType, np.colIndex);

            // Calculate the new column width.
            if (ip > bounds.x) {
                // Same rule as rows, e.g. ip 250, bounds.x 200, width 60, offset 55 gives 45.
                minWidth = ip - bounds.x - (bounds.width - offset);
            }

            if (maximumWidth >= 0 && minWidth > maximumWidth) minWidth = maximumWidth;

            // Record the new column width.
            NdGridColPos pos = np.getColPos();
            grid.setColWidth(pos, minWidth);

            // Column drags always redraw the whole grid, unlike row drags outside a tree.
            grid.redraw();
        }
    }

    /**
     * Apply an automatic size for the given item.
     */
    private void autoSize(NdGridCellPos np, int x, int y) {

        // Only cells in the visible window of each of the three axes are measured; the result is
        // their largest preferred size, never below the minimum and capped at any maximum.
        if (np.rowIndex != -1) {
            int rowOffset = grid.getRowOffset(np.rowType, np.rowIndex);
            int minHeight = minimumHeight;

            synchronized (grid.getTreeLock()) { // pause the grid

                // Scan for the minimum acceptable height for the target row.
                for (int axis = 0; axis <= 2; axis++) {
                    AbstractGridWindow colWindow = grid.colAxes[axis];

                    for (int index = colWindow.firstVisIndex; index < colWindow.firstVisIndex + colWindow.visCount; index++) {
                        Component comp = grid.getCellComponentAt(np.rowType, np.rowIndex, axis, index);

                        if (comp != null) {
                            Dimension size = comp.preferredSize();
                            if (size.height > minHeight) minHeight = size.height;
                        }
                    }
                }

                if (maximumHeight >= 0 && minHeight > maximumHeight) minHeight = maximumHeight;
            }

            // Set the row height.
            NdGridRowPos pos = np.getRowPos();
            grid.setRowHeight(pos, minHeight);
            grid.shiftRowBand(smoothDrawing, pos, rowOffset, minHeight);

        } else if (np.colIndex != -1) {
            int colOffset = grid.getColOffset(np.colType, np.colIndex);
            int minWidth = minimumWidth;

            synchronized (grid.getTreeLock()) {

                // Scan for the minimum acceptable width for the target column.
                for (int band = 0; band <= 2; band++) {
                    AbstractGridWindow rowWindow = grid.colBands[band];

                    for (int index = rowWindow.firstVisIndex; index < rowWindow.firstVisIndex + rowWindow.visCount; index++) {
                        Component comp = grid.getCellComponentAt(band, index, np.colType, np.colIndex);
                        if (comp != null) {
                            Dimension size = comp.preferredSize();
                            if (size.width > minWidth) minWidth = size.width;
                        }
                    }
                }

                if (maximumWidth >= 0 && minWidth > maximumWidth) minWidth = maximumWidth;
            }

            // Set the column width.
            NdGridColPos pos = np.getColPos();
            grid.setColWidth(pos, minWidth);
            grid.shiftColBand(smoothDrawing, pos, colOffset, minWidth);
        }
    }

    /**
     * Find the type and index of the row or column that would be resized at the given device coordinates.
     */
    private NdGridCellPos hitTest(int x, int y) {

        // Row borders are tested before column borders, so where both are in range the row wins.
        if (allowRowResize) {
            // If the cursor is within the range of the leftmost column header cells ...

            if (x >= grid.firstColAxis.gridPos && x < grid.firstColAxis.gridPos + grid.firstColAxis.extent) {
                // look for a row between cells

                int rowType = -1;
                int rowIndex = -1;

                for (int rowBand = 0; rowBand <= 2; rowBand++) {
                    // The first band with a row under the cursor wins; the rest are not checked.
                    int ri = grid.colBands[rowBand].findIndexAtPosition(y - grid.colBands[rowBand].gridPos);
                    if (ri != -1) {
                        rowIndex = ri;
                        rowType = rowBand;
                        break;
                    }
                }

                if (rowIndex != -1) {
                    // A cached height of -1 disables resizing here.
                    Object o = rowHeightCache.get(new NdGridRowPos(rowIndex));
                    if (o != null && ((Integer) o).intValue() == -1) return null;

                    AbstractGridWindow rowWindow = grid.colBands[rowType];
                    // Border position is band origin plus row offset plus size, plus half the gap
                    // except after the last row, e.g. 0 + 40 + 20 + 2/2 = 61.
                    int xrb = rowWindow.gridPos + rowWindow.positionOf(rowIndex) + rowWindow.getCellSize(rowIndex);
                    if (rowIndex < rowWindow.count - 1) xrb += (rowWindow.getGapSize(rowIndex) / 2);

                    int dist = y - xrb;
                    // Only a cursor within 3 pixels of the border counts as a hit.
                    if (dist > -4 && dist < 4) {
                        return (canResizeRow(rowType, rowIndex) ? new NdGridCellPos(rowType, rowIndex, -1, -1) : null);
                    }
                }
            }
        }

        if (allowColumnResize) {
            // if the cursor is within the range of the topmost row header cells ...

            if (y >= grid.firstRowAxis.gridPos && y < grid.firstRowAxis.gridPos + grid.firstRowAxis.extent) {

                // look for a column between cells
                int columnType = -1;
                int columnIndex = -1;

                for (int columnBand = 0; columnBand <= 2; columnBand++) {
                    int ci = grid.colAxes[columnBand].findIndexAtPosition(x - grid.colAxes[columnBand].gridPos);
                    if (ci != -1) {
                        columnIndex = ci;
                        columnType = columnBand;
                        break;
                    }
                }

                if (columnIndex != -1) {
                    // A cached width of -1 disables resizing here.
                    Object o = colWidthCache.get(new NdGridColPos(columnIndex));
                    if (o != null && ((Integer) o).intValue() == -1) return null;

                    AbstractGridWindow colWindow = grid.colAxes[columnType];
                    int xcb = colWindow.gridPos + colWindow.positionOf(columnIndex) + colWindow.getCellSize(columnIndex);
                    if (columnIndex < colWindow.count - 1) xcb += (colWindow.getGapSize(columnIndex) / 2);

                    int dist = x - xcb;
                    if (dist > -4 && dist < 4) {
                        return (canResizeColumn(columnType, columnIndex) ? new NdGridCellPos(-1, -1, columnType, columnIndex) : null);
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void preDraw(Graphics g) {
        // The XOR line is erased before painting and redrawn afterwards (mode 1), so a repaint
        // does not leave a stale or hidden indicator.
        drawIndicator(0, 1);
    }

    @Override
    public void postDraw(Graphics g) {
        drawIndicator(0, 1);
    }

    /**
     * Draw or clear the indicator line that is used when
     * dragging a row or column.
     * mode 0 moves the line to pos, 1 toggles the current line,
     * 2 erases the line and disables it.
     */
    private void drawIndicator(int pos, int mode) {
        // Drawing only happens during a drag; otherwise indicatorPos keeps its last value.
        if (!dragging) return;

        Graphics graphics = grid.getGraphics();
        if (graphics == null) return;

        // Measure the indicator line.
        int len = NdGridSizer.INDICATOR_WIDTH;
        boolean rc = draggingRow;

        // Clone the graphics object.
        Graphics g = NdUtil.cloneGraphics(graphics);
        g.setColor(new Color(255, 255, 255));
        // XOR mode means filling the same rectangle twice restores the pixels, which is how the
        // old line is erased.
        g.setXORMode(new Color(0, 0, 0));

        // Get the widget dimensions.
        Rectangle r = grid.getSpanBounds(-1, -1);
        int w = r.x + r.width;
        int h = r.y + r.height;

        // Clear the old indicator.
        int ip = indicatorPos;
        if (rc) {
            // indicatorPos -1 means no line is on screen, so nothing is erased.
            if (ip != -1) g.fillRect(0, ip, w, len);
        } else {
            if (ip != -1) g.fillRect(ip, 0, len, h);
        }

        // Mode 1 erases without drawing but keeps indicatorPos, so the next mode 1 call redraws
        // the line in the same place.
        if (mode == 0) {
            // Draw the new indicator.
            if (rc) {
                // A row line past the bottom is pinned to the last visible strip; column lines are
                // only clamped at 0.
                if (pos > h) pos = h - len;
                if (pos < 0) pos = 0;
                g.fillRect(0, pos, w, len);
            } else {
                if (pos < 0) pos = 0;
                g.fillRect(pos, 0, len, h);
            }
            indicatorPos = pos;

        } else if (mode == 2) {
            // Disable the indicator.
            indicatorPos = -1;
        }

        g.dispose();
        // getGraphics hands out a new context each call, so both it and the clone are disposed.
        graphics.dispose();
    }

    @Override
    public void handleMouseEvent(MouseEvent e, NdGridCellPos np, boolean doubleClick) {

        // Events with Shift or Control held are left unconsumed for other behaviors.
        if (e.isShiftDown() || e.isControlDown()) return;

        // Get the mouse event parameters.
        int x = e.getX();
        int y = e.getY();

        NdGridCellPos np2 = null;
        boolean moved = true;

        synchronized (grid.getTreeLock()) {

            np2 = hitTest(x, y);
            int dx = x - pressPoint.x;
            int dy = y - pressPoint.y;
            // Moved means more than 1 pixel away from pressPoint on either axis.
            moved = !(dx > -2 && dx < 2)
                    || !(dy > -2 && dy < 2);

        }

        updateCursor(np2);

        // Handle the event.
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Also clears any earlier drag cell when the press misses a border.
                dragCell = np2;    // the pressed point
                pressPoint = new Point(x, y);
                if (dragCell != null) {
                    // Auto sizing happens on the press of a double click and is never done in a
                    // tree.
                    if (doubleClick && !inTree) {
                        autoSize(np2, x, y);
                    }
                    e.consume();
                }
                break;

            case MouseEvent.MOUSE_RELEASED:
                // A release without a started drag leaves the event unconsumed.
                if (dragging && moved) {   // finishing the dragging a row or column
                    finishDrag();
                    e.consume();
                }
                break;

            case MouseEvent.MOUSE_DRAGGED:
                if (dragging) {  // dragging a row or column
                    drawIndicator(draggingRow ? y : x, 0);
                    e.consume();
                } else if (dragCell != null && moved) {    // start dragging a row or column
                    // A drag starts on the first moving drag event after a press on a border, not
                    // on the press itself.
                    startDrag(dragCell, x, y);
                    e.consume();
                }
                break;
        }
    }

    /**
     * Passes the row height to the row resize handler if there is one,
     * else records it in the local cache.
     */
    @Override
    public void setRowHeight(NdGridRowPos pos, int height) {
        // With a handler present the local cache is left untouched, and getRowHeight then reads
        // the content provider.
        if (rowResizeHandler != null) {
            rowResizeHandler.setRowHeight(pos, height);
        } else {
            // Storing -1 here also makes hitTest refuse resizing at this row index.
            rowHeightCache.put(pos, new Integer(height));
        }
    }

    @Override
    public void setColWidth(NdGridColPos pos, int width) {
        // in case there is an external resize handler, send information to it
        if (colResizeHandler != null) {
            colResizeHandler.setColWidth(pos, width);
        }
        // else record the width in the local cache
        else {
            colWidthCache.put(pos, new Integer(width));
        }
    }

    /**
     * The NdGridSizer passes through this call to its
     * NdGridContentProvider.
     */
    @Override
    public NdGridDimension getGridDimension() {
        return contentProvider == null ? null : contentProvider.getGridDimension();
    }

    /**
     * Return the row height for the specified row.
     * Without a row resize handler, a cached height takes precedence
     * over the content provider's.
     */
    @Override
    public int getRowHeight(NdGridRowPos pos) {
        if (rowResizeHandler == null) {
            Object obj = null;
            // Synchronized on this to match resetHeights and resetWidths, which clear the cache.
            synchronized (this) {
                obj = rowHeightCache.get(pos);
            }

            return (obj == null) ?
                    (contentProvider == null ? 0 : contentProvider.getRowHeight(pos)) :
                    ((Integer) obj).intValue();
        } else {
            return (contentProvider == null ? 0 : contentProvider.getRowHeight(pos));
        }
    }

    @Override
    public int getColWidth(NdGridColPos pos) {
        if (colResizeHandler == null) {
            Object obj = null;
            synchronized (this) {
                obj = colWidthCache.get(pos);
            }

            return (obj == null) ?
                    (contentProvider == null ? 0 : contentProvider.getColWidth(pos)) :
                    ((Integer) obj).intValue();
        } else {
            return (contentProvider == null ? 0 : contentProvider.getColWidth(pos));
        }
    }

    /**
     * The NdGridSizer passes through this call to its
     * NdGridContentProvider.
     */
    @Override
    public Component getCellComponent(NdGridCellPos np, NdGridCellInfo cellInfo) {
        return contentProvider == null ? null : contentProvider.getCellComponent(np, cellInfo);
    }

}
