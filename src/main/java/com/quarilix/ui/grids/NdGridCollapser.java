package com.quarilix.ui.grids;

import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RepeatingTimer;
import com.quarilix.ui.util.TimerEvent;
import com.quarilix.ui.util.TimerListener;
import com.quarilix.util.IntList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Provides functionality to collapse rows or columns in a grid so that they
 * are shown only as narrow markers.
 */
public class NdGridCollapser extends NdGridBehavior
    implements NdGridDrawHandler, NdGridContentProvider,NdGridSepProvider,
               NdGridRowResizeHandler, NdGridColResizeHandler
{
    /** Row height/width given to a collapsed row/col joined to an earlier one */
    private static final int ZERO_SIZE      = 0;

    /** Unit multiplier for the collapsed row height/width */
    private static final int UNIT_SIZE      = 1;

    /** Row height/width used to make collapsed markers narrow */
    private static final int COLLAPSED_SIZE = 4;

    /** Image slid in as the collapse button */
    private static Image slideImage = null;

    /** Marker to indicate a row/col is collapsed and can be expanded */
    private static Image markerImage = null;

    /** Make and cache the CollapseMe image */
    Image getMarkerImage()
    {
        // Created on first use and shared by all instances, since the field is static.
        if (markerImage == null)
            markerImage = NdImageMaker.createImage
                (19, grid);
        return markerImage;
    }

    /** Defines the delay before we show the double-side button */
    private RepeatingTimer delayTimer = new RepeatingTimer(400,0,false);

    /** Used to remember the cell to show the button for */
    private NdGridCellPos pendingCell = null;

    /** True if the double-size button is now visible */
    private boolean buttonShown;

    /** Holds a list of collapsed rows indexed by rowType */
    private IntList [] collapsedRows = new IntList[3];

    /** Holds a list of collapsed columns indexed by colType */
    private IntList [] collapsedCols = new IntList[3];

    /** Holds a list of 'expanded' row heights indexed by rowType */
    private IntList [] savedRowHeights = new IntList[3];

    /** Holds a list of 'expanded' column widths indexed by colType */
    private IntList [] savedColWidths = new IntList[3];

    @Override
    public int getRank()
    {
        return NdGridBehavior.ranks[0];
    }

    @Override
    void linkToGrid(NdGrid grid)
    {
        // Grids of type NdTree are rejected with an Error before linking.
        if (grid instanceof NdTree)
            throw new Error(NdStrings.get("RowColumnCollapsingNotSupportedIn"));
        super.linkToGrid(grid);
    }

    /** True if the user can collapse rows (default is true) */
    private boolean allowRowCollapsing = true;

    /** True if the user can collapse columns (default is true) */
    private boolean allowColumnCollapsing = true;

    /** Sets whether the user can collapse rows (default is true) */
    public void setAllowRowCollapsing(boolean allowRowCollapsing)
    {
        this.allowRowCollapsing = allowRowCollapsing;
    }

    /**
     * Sets whether the user can collapse columns (default is true).
     * <p>
     * @param allowColumnCollapsing True to allow column collapsing
     */
    public void setAllowColumnCollapsing(boolean allowColumnCollapsing)
    {
        this.allowColumnCollapsing = allowColumnCollapsing;
    }

    /** If true, collapsing/expanding rows/cols uses smooth scrolling */
    private boolean smoothDrawing = true;

    /**
     * Set to true to get smooth-scrolling effects when expanding and collapsing rows and columns
     * <p>
     * @param smoothDrawing true to request smooth redrawing effects
     */
    public void setSmoothDrawing(boolean smoothDrawing)
    {
        this.smoothDrawing = smoothDrawing;
    }

    /** @return true if smooth drawing is being used when collapsing/expanding */
    public boolean getSmoothDrawing()
    {
        return smoothDrawing;
    }

    /**
     * Called by the grid event logic to determine whether a cell is in a header
     * @param pos The cell position being handled
     * @return True if the cell given is in a row/column header
     */
    boolean isHeaderCell(NdGridCellPos pos)
    {
        // A column header is row 0 of row band 0, in column band 1. A row header is column 0 of
        // column band 0, in row band 1.
        return (pos != null
               && (pos.rowIndex == 0 && pos.rowType == 0
                   && pos.colType == 1)
               || (pos.colIndex == 0 && pos.colType == 0
                   && pos.rowType == 1));
    }

    /**
     * Paints the cell button at its current location, synchronously.
     * The delay timer uses this function to show the button after a suitable
     * period of time.
     */
    private synchronized void showButton()
    {
        // Sanity check the reference to the cell to click on
        if (pendingCell == null)
            return;

        // Make and cache the image we need to animate in
        if (slideImage == null)
            slideImage = NdImageMaker.createImage
                (17, grid);
        // The lock order is this object first, because showButton is synchronized, and then the
        // tree lock. animateSlide takes the tree lock again while both are held.
        synchronized (grid.getTreeLock())
        {
            // Calculate the on-screen rectangle where the button should be
            Rectangle rc = grid.rectForCell(pendingCell,true);
            if (rc != null)
            {
                // Animate the button into view, then record that the button is now shown
                animateSlide(slideImage,0,rc);
                buttonShown = true;
            }
        }
    }

    /**
     * Destroys the cell button
     */
    private synchronized void hideButton()
    {
        // If the button never appeared, the timer may still be pending, so it is stopped rather
        // than repainting the cell.
        if (pendingCell != null)
        {
            // Save the button cell, drop all references to it, and record
            // that the button is no longer needed on the screen
            NdGridCellPos cell = pendingCell;
            pendingCell = null;

            // Redraw the cell if the button is shown, else stop the timer
            // to prevent the button from showing later.
            if (buttonShown)
            {
                // Repaint the cell so that the button image is overwritten.
                grid.justRedrawCell(cell);
            } else delayTimer.stop();
            buttonShown = false;
        }
    }

    /**
     * Check whether a given row or column is collapsed or not.
     * <p>
     * @param pos The position to check
     * @return True if the given row or column is collapsed
     */
    public synchronized boolean isCollapsed(NdGridCellPos pos)
    {
        return collapsedRows[pos.rowType].indexOf(pos.rowIndex) >= 0
              || collapsedCols[pos.colType].indexOf(pos.colIndex) >= 0;
    }

    /**
     * Check whether a given row or column is collapsed or not.
     * <p>
     * @param pos The position to check
     * @return True if the given row or column is collapsed
     */
    public synchronized boolean isCollapsed(NdGridRowPos pos)
    {
        return collapsedRows[pos.rowType].indexOf(pos.rowIndex) >= 0;
    }

    /**
     * Check whether a given row or column is collapsed or not.
     * <p>
     * @param pos The position to check
     * @return True if the given row or column is collapsed
     */
    public synchronized boolean isCollapsed(NdGridColPos pos)
    {
        return collapsedCols[pos.colType].indexOf(pos.colIndex) >= 0;
    }

    /**
     * Checks whether the given cell represents a row/column header which can
     * be collapsed.
     */
    private boolean canCollapseCell(NdGridCellPos pos)
    {
        // Row 0 of row band 0 is treated as a column header. Every other cell is treated as a row
        // header.
        if (pos.rowType == 0 && pos.rowIndex == 0)
            return canCollapseColumn(pos.colType,pos.colIndex);
        else return canCollapseRow(pos.rowType,pos.rowIndex);
    }

    /**
     * Called to see whether a given row can be collapsed.
     * <p>
     * @param rowType  The row band
     * @param rowIndex The row index in that band
     * @return True if the given row can be collapsed
     */
    private boolean canCollapseRow(int rowType, int rowIndex)
    {
        return allowRowCollapsing;
    }

    /** Describes whether the double-width button can be shown over this column. */
    private boolean canCollapseColumn(int colType, int colIndex)
    {
        if (!allowColumnCollapsing)
            return false;
        return allowColumnCollapsing;
    }

    /**
     * Returns the width to use if the given column is collapsed.
     * Returns -1 if this column is not collapsed.
     */
    private int collapsedColWidth(NdGridColPos pos)
    {
        IntList list = collapsedCols[pos.colType];
        // Starting at -2 means prev + 1 is never a valid index, so a collapsed column 0 is always
        // a run start. The list is sorted ascending. For collapsed columns 3,4,5,9: column 3 gets
        // 4, columns 4 and 5 get 0, and column 9 gets 4. The whole run therefore shows as one
        // 4-pixel marker.
        int prev = -2;
        for (int i = 0;  i < list.size();  i ++)
        {
            int collapsed = list.get(i);
            if (collapsed == pos.colIndex) // if this column is collapsed
            {
                if (prev + 1 == pos.colIndex) // and we are joined to last
                    return ZERO_SIZE; // give joined zero-width
                else return UNIT_SIZE * COLLAPSED_SIZE; // or marker width
            } prev = collapsed;
        } return -1; // as external width will be used
    }

    /**
     * Returns the height to use if the given row is collapsed.
     * Returns -1 if this row is not collapsed.
     */
    private int collapsedRowHeight(NdGridRowPos pos)
    {
        IntList list = collapsedRows[pos.rowType];
        // Same run rule as for columns. Only the first row of a contiguous collapsed run gets
        // COLLAPSED_SIZE; the rows after it are joined and get 0.
        int prev = -2;
        for (int i = 0;  i < list.size();  i ++)
        {
            int collapsed = list.get(i);
            if (collapsed == pos.rowIndex) // if this row is collapsed
            {
                if (prev + 1 == pos.rowIndex) // and we are joined to last
                    return ZERO_SIZE; // give joined zero-height
                else return UNIT_SIZE * COLLAPSED_SIZE; // or marker height
            } prev = collapsed;
        } return -1; // as external height will be used
    }

    /**
     * Row whose height is reported as the collapsed size.
     */
    NdGridRowPos resizingRow = null;

    /**
     * Column whose width is reported as the collapsed size.
     */
    NdGridColPos resizingCol = null;

    /**
     * Receives pre-drawing grid events. Does nothing.
     * <p>
     * @param g The grid.
     */
    @Override
    public void preDraw(Graphics g) {}

    /**
     * Receives synchronous drawing events. Paints the CollapseMe image if it's needed.
     *
     * @param g The grid.
     */
    @Override
    public void postDraw(Graphics g)
    {
        // Paint the button if it is up at this time, then paint any
        // collapsing markers that we may have to do.
        drawButton(g);

        drawCollapsedMarkers(g);
    }

    /**
     * If the cell button is active, draw it at its current location.
     * <p>
     * @param g The Graphics returned by the grid.
     */
    private void drawButton(Graphics g)
    {
        // Check if we've detected a hover that needs a button
        if (!buttonShown)
            return;

        // Check the exposed regions against where the button is shown.
        Rectangle rc = grid.rectForCell(pendingCell,true);
        if (rc != null && g.getClipRect().intersects(rc))
        {
            // Clip to the button and paint it in
            Graphics gClone = NdUtil.cloneGraphics(g);
            gClone.clipRect(rc.x,rc.y,rc.width,rc.height);
            gClone.drawImage(slideImage,rc.x,rc.y,grid);
            gClone.dispose();
        }
    }

    /**
     * Animates the image into place at the appropriate side.
     */
    private void animateSlide(Image img, int edge, Rectangle rc)
    {
        synchronized (grid.getTreeLock())
        {
            // Retrieve the Graphics context for the grid that we can
            // use to draw directly onto the grid
            Graphics g = grid.getGraphics();
            if (g == null)
                return; // grid is not ready
            int iImgWidth  = img.getWidth(grid);
            int iImgHeight = img.getHeight(grid);
            // Only edge 0 is handled. Any other value draws nothing but still disposes the
            // graphics.
            switch (edge)
            {
                case 0:
                    // First set up the clipping rectangle appropriately and
                    // then perform the animation as we move the image into place
                    g.clipRect(rc.x,rc.y,Math.min(iImgWidth,rc.width),Math.min(iImgHeight,rc.height));
                    // The image slides in from the left by one pixel per step. That makes width +
                    // 1 drawing steps, with a sleep after each.
                    for (int x = rc.x - iImgWidth; x <= rc.x; x++)
                    {
                        g.drawImage(img,x,rc.y,grid);
                        // Sleep between animation steps while we still hold the lock
                        try
                        {
                            Thread.currentThread().sleep(8);
                        }
                        catch (InterruptedException ie)
                    {}
                    }

                break;
            } g.dispose();
        }
    }

    /**
     * Draws the sideways CollapseMe bar over each collapsed row and column.
     */
    private void drawCollapsedMarkers(Graphics g)
    {
        // Run through each row band
        for (int rowType = 1;  rowType <= 2;  rowType ++)
        {
            // For each collapsed row in the band, draw that row
            int prev = -2;
            // One marker per run. Only a run's first row starts a run, and the joined rows after
            // it are zero-height. Each marker gets its own clone because the marker method clips
            // it.
            for (int i = 0;  i < collapsedRows[rowType].size();  i ++)
            {
                int rowIndex = collapsedRows[rowType].get(i);
                if (rowIndex != prev + 1) // if row starts a run
                {
                    Graphics gClone = NdUtil.cloneGraphics(g);
                    drawRowMarker(gClone,new NdGridRowPos(rowType,rowIndex));
                    gClone.dispose();
                }
                prev = rowIndex;
            }

            // For each collapsed column in the band, draw that column
            prev = -2;
            // Bands 1 and 2 are drawn. The same loop index selects the column band here.
            for (int i = 0;  i < collapsedCols[rowType].size();  i ++)
            {
                int colIndex = collapsedCols[rowType].get(i);
                if (colIndex != prev + 1) // if column starts a run
                {
                    Graphics gClone = NdUtil.cloneGraphics(g);
                    drawColMarker(gClone,new NdGridColPos(rowType,colIndex));
                    gClone.dispose();
                }
                prev = colIndex;
            }
        }
    }

    /**
     * Draw the marker bar for the given row
     */
    private void drawRowMarker(Graphics g, NdGridRowPos pos)
    {
        // Clip the graphics context to the row band, calculate the
        // offset and size of the row and check whether the bar needs
        // drawing at all.
        Rectangle rcSpan = grid.getSpanBounds(pos.rowType,-1);
        g.clipRect(rcSpan.x,rcSpan.y,rcSpan.width,rcSpan.height);
        int rowOffset = grid.getRowEnd(pos.rowType,pos.rowIndex);
        // For a collapsed run start this is COLLAPSED_SIZE, so the bar is 4 pixels high.
        int rowHeight = grid.getRowOffset(pos);
        if (g.getClipBounds().intersects(new Rectangle
            (rcSpan.x,rowOffset, rcSpan.width,rowHeight)))
        {
            // Fill the bar in light gray and draw the marker image
            g.setColor(Color.lightGray);
            g.fillRect(rcSpan.x,rowOffset,rcSpan.width,rowHeight);
            g.drawImage(getMarkerImage(),rcSpan.x + 1,rowOffset,grid);
            int off = 2;
            g.setColor(java.awt.Color.white);
            // The dots begin rowHeight + 3 pixels into the band and repeat every 3 pixels.
            int colOffset = rcSpan.x + rowHeight + 3;
            for (int count=colOffset;count< rcSpan.x +rcSpan.width -1;count+=3)
            {
                g.fillRect(count,rowOffset + off,1,1);
                // off alternates between 2 and 0, giving a zigzag of dots. The black pass below is
                // shifted by 1 in both directions.
                off = 2 - off;
            }

            // Repeat the section above, but offset by 1 in both X & Y this
            // time, and change the paint color to black to give a dotted pattern
            off = 2;
            g.setColor(java.awt.Color.black);
            colOffset = rcSpan.x + rowHeight + 3;
            for (int count=colOffset;count< rcSpan.x +rcSpan.width -1;count+=3)
            {
                g.fillRect(count+1,rowOffset + off + 1,1, 1);
                off = 2 - off;
            }
        }
    }

    /**
     * Draw the marker bar for the given column
     */
    private void drawColMarker(Graphics g, NdGridColPos pos)
    {
        // Clip the graphics context to the column band, calculate the
        // offset and size of the column and check whether the bar needs
        // drawing at all.
        Rectangle rcSpan = grid.getSpanBounds(-1,pos.colType);
        g.clipRect(rcSpan.x,rcSpan.y,rcSpan.width,rcSpan.height);
        int colOffset = grid.getColEnd(pos.colType,pos.colIndex);
        int colWidth = grid.getColOffset(pos);
        if (g.getClipBounds().intersects(new Rectangle
                (colOffset,rcSpan.y, colWidth, rcSpan.height)))
        {
            // Fill the bar in light gray and draw the marker image
            g.setColor(Color.lightGray);
            g.fillRect(colOffset,rcSpan.y,colWidth, rcSpan.height);
            g.drawImage(getMarkerImage(),colOffset,rcSpan.y + 1,grid);
            int off = 2;
            g.setColor(java.awt.Color.white);
            // Column version of the row marker: the dots run downward, starting colWidth + 3
            // pixels below the band top.
            int rowOffset = rcSpan.y + colWidth + 3;
            for (int count=rowOffset;count< rcSpan.y + rcSpan.height -1;count+=3)
            {
                g.fillRect(colOffset+off,count, 1, 1);
                off = 2 - off;
            }

            // Repeat the section above, but offset by 1 in both X & Y this
            // time, and change the paint color to black to give a dotted pattern
            off = 2;
            g.setColor(java.awt.Color.black);
            rowOffset = rcSpan.y + colWidth + 3;
            for (int count=rowOffset;count< rcSpan.y + rcSpan.height -1;count+=3)
            {
                g.fillRect(colOffset + off + 1,count + 1, 1, 1);
                off = 2 - off;
            }
        }
    }

    /**
     * Collapses the row or column whose header cell the button was shown for
     */
    private synchronized void toggleCell(NdGridCellPos pos)
    {
        if (pos == null)
            return;

        // A row header cell collapses its row, a column header cell
        // collapses its column.
        if (pos.getColType() == 0
            && pos.getColIndex() == 0)
        {
            // A cell in column 0 of band 0 collapses its row. toggleCell tests the column position
            // first, whereas canCollapseCell tests the row position first.
            collapseRow(pos.getRowPos());
        }
        else if (pos.rowType == 0
                 && pos.rowIndex == 0)
        {
            collapseColumn(pos.getColPos());
        }
    }

    /**
     * Collapses the given column.
     */
    private synchronized void collapseColumn(NdGridColPos pos)
    {
        // Run through various collapse options, deciding which option to use.
        // The simplest one is where the previous column is not collapsed and
        // the next one isn't either.  In this case, we snapshot the current
        // width, and give the column the narrow collapsed width.
        // Other cases are a little more complicated, see comments.
        AbstractGridWindow win = grid.colAxes[pos.colType];
        int colWidth = grid.getColOffset(pos); // snapshot width
        int colOffset = grid.getColEnd(pos.colType,pos.colIndex);
        int prevGap = 0;
        int thisGap = win.getGapSize(pos.colIndex);
        if (pos.colIndex > 0)
            prevGap = win.getGapSize(pos.colIndex - 1);

        // Insert the position into the sorted list of collapsed columns
        IntList list = collapsedCols[pos.colType];
        // collapsedCols and savedColWidths are parallel lists. Entry i of savedColWidths is the
        // expanded width of column collapsedCols.get(i), so the width must go in at exactly the
        // index the column was inserted at.
        int index = insertSorted(list,pos.colIndex);

        // Save the actual width at the same place in the list
        savedColWidths[pos.colType].insert(colWidth,index);

        // First, check whether we are going to join up with an earlier collapse
        boolean triggerBefore = findRunStart(list,index) != index;

        // Or a later one that we're going to merge with instead
        boolean triggerAfter
            =    index < list.size() - 1
              && list.get(index+1) == pos.colIndex + 1;

        // Now pick the width to use, getting zero for a join
        int newWidth = triggerBefore ? ZERO_SIZE : UNIT_SIZE*COLLAPSED_SIZE;

        // Update the columnar window and hence the whole grid
        grid.colAxes[pos.colType].clearCaches();
        grid.setColWidth(pos,newWidth); // zero if we're merging

        // Calculate the range to redraw, dependent on the neighbours
        int y1; // left edge

        int y2;
        int y3;

        // y2 - y3 is the amount the axis shrinks. Here this column drops to 0, and the next
        // column, formerly its run's 4-pixel start, now reports 0 too. Both separators go as well,
        // so the shrink is prevGap + colWidth + thisGap + COLLAPSED_SIZE.
        if (triggerBefore && triggerAfter) // joins two runs
        {
            y1 = colOffset - prevGap;
            y2 = colOffset + colWidth + thisGap + COLLAPSED_SIZE;
            y3 = y1;
        }
        else if (triggerBefore) // simple merge
        {
            // Shrink is colWidth + prevGap. The column becomes zero-width and, now that both it
            // and its predecessor are collapsed, getColSeparator drops the separator before it.
            y1 = colOffset - prevGap; // include gap from previous
            y2 = colOffset + colWidth; // remove old width
            y3 = colOffset - prevGap;
        }
        else if (triggerAfter) // merge with the next one
        {
            // This column becomes the run start at 4 pixels and the old start drops to 0, so the 4
            // pixels cancel. The shrink is colWidth + thisGap.
            y1 = colOffset;
            y2 = colOffset + colWidth + thisGap; // remove width + gap
            y3 = y1;
        }
        else // we're completely on our own
        {
            // A lone column goes from colWidth to COLLAPSED_SIZE. For example, offset 100 and
            // width 60 give y1 = 100, y2 = 160, y3 = 104.
            y1 = colOffset;
            y2 = colOffset + colWidth;
            y3 = y1 + COLLAPSED_SIZE;
        }

        // Ask the grid to redraw using smart scrolling if it's requested.
        grid.scrollColumns(smoothDrawing,pos.colType,y1,y2,y3);
    }

    /**
     * Collapses the given row.
     */
    private synchronized void collapseRow(NdGridRowPos pos)
    {
        // Run through various collapse options, deciding which option to use.
        // The simplest one is where the previous row is not collapsed and
        // the next one isn't either.  In this case, we snapshot the current
        // height, and give the row the narrow collapsed height.
        // Other cases are a little more complicated, see comments.
        AbstractGridWindow win = grid.rowAxes[pos.rowType];
        int rowHeight = grid.getRowOffset(pos); // snapshot height
        int rowOffset = grid.getRowEnd(pos.rowType,pos.rowIndex);
        int prevGap = 0;
        int thisGap = win.getGapSize(pos.rowIndex);
        if (pos.rowIndex > 0)
            prevGap = win.getGapSize(pos.rowIndex - 1);

        // Insert the position into the sorted list of collapsed rows
        IntList list = collapsedRows[pos.rowType];
        // The saved height below must go in at this same index, to keep savedRowHeights parallel
        // to collapsedRows. Computing the triggers first is harmless, because they only read the
        // collapsed list.
        int index = insertSorted(list,pos.rowIndex);

        // First, check whether we are going to join up with an earlier collapse
        boolean triggerBefore = findRunStart(list,index) != index;

        // Or a later one that we're going to merge with instead
        boolean triggerAfter
            =    index < list.size() - 1
                 && list.get(index+1) == pos.rowIndex + 1;

        // Now pick the height to use, getting zero for a join
        int newHeight = triggerBefore ? ZERO_SIZE : UNIT_SIZE * COLLAPSED_SIZE;

        // Save the actual height at the same place in the list
        savedRowHeights[pos.rowType].insert(rowHeight,index);

        // Update the row window and hence the whole grid
        grid.rowAxes[pos.rowType].clearCaches();
        grid.setRowHeight(pos,newHeight); // zero if we're merging

        // Calculate the range to redraw, dependent on the neighbours
        int y1; // top edge

        int y2;
        int y3;

        // Same shrink arithmetic as collapseColumn: y2 - y3 is how far the rows below move up.
        if (triggerBefore && triggerAfter) // joins two runs
        {
            y1 = rowOffset - prevGap;
            y2 = rowOffset + rowHeight + thisGap + COLLAPSED_SIZE;
            y3 = y1;
        }
        else if (triggerBefore) // simple merge
        {
            y1 = rowOffset - prevGap; // include gap from previous
            y2 = rowOffset + rowHeight; // remove old height
            y3 = rowOffset - prevGap;
        }
        else if (triggerAfter) // merge with the next one
        {
            y1 = rowOffset;
            y2 = rowOffset + rowHeight + thisGap; // remove height + gap
            y3 = y1;
        }
        else // we're completely on our own
        {
            y1 = rowOffset;
            y2 = rowOffset + rowHeight;
            y3 = y1 + COLLAPSED_SIZE;
        }

        // Ask the grid to redraw using smart scrolling if it's requested.
        grid.scrollRows(smoothDrawing,pos.rowType,y1,y2,y3);
    }

    /**
     * Expand the given column.
     */
    private synchronized void expandColumn(NdGridColPos pos)
    {
        // Find the position in the list of collapsed columns
        IntList list = collapsedCols[pos.colType];
        // Precondition is that the column is collapsed. The only caller checks isCollapsed before
        // calling.
        int index = list.indexOf(pos.colIndex);

        // Move on to the last of the contiguous collapsed columns
        // starting at this one.
        boolean selfContained = true;
        // A press on a run's marker restores the last member of the run first. pos is advanced in
        // place to that row or column. With collapsed 3,4,5, successive clicks restore 5, then 4,
        // then 3.
        while (index < list.size() - 1
               && list.get(index+1) == pos.colIndex + 1)
        {
            index++;
            pos.colIndex++;
            selfContained = false;
        }

        // Remove the collapse trigger and get the corresponding
        // actual width that we want to restore
        list.removeAt(index); // trim trigger
        // Removing at the same index keeps collapsedCols and savedColWidths parallel.
        int width = savedColWidths[pos.colType].removeAt(index); // & width

        // Update the columnar window with the restored width immediately,
        // so that the redraw will take place immediately
        grid.colAxes[pos.colType].clearCaches();
        grid.setColWidth(pos,width);

        // Calculate the range to redraw. Self-contained just means that
        // we're not joined-up with any other collapsed column
        int y1 = grid.getColEnd(pos.colType,pos.colIndex); // left edge

        // A lone column replaces its 4-pixel marker, so the region y1..y1+4 grows to y1+width. A
        // joined column was zero-width, so the axis grows by its width plus the separator before
        // it, which reappears now that it is no longer collapsed.
        int y2 = y1;
        int y3 = y1 + width;

        // Adjust coefficients for simple or complex expansion
        if (selfContained) // simple reveal
            y2 += COLLAPSED_SIZE;
        else // complex reveal
            y3 += grid.colAxes[pos.colType].getGapSize(pos.colIndex-1);

        // Ask the grid to redraw using smart scrolling if it's requested.
        grid.scrollColumns(smoothDrawing,pos.colType,y1,y2,y3);
    }

    /**
     * Expand the given row.
     */
    private synchronized void expandRow(NdGridRowPos pos)
    {
        // Find the position in the list of collapsed rows
        IntList list = collapsedRows[pos.rowType];
        int index = list.indexOf(pos.rowIndex);

        // Move on to the last of the contiguous collapsed rows
        // starting at this one.
        boolean selfContained = true;
        // Same rule as expandColumn: the last row of the contiguous run is the one restored.
        while (index < list.size() - 1
               && list.get(index+1) == pos.rowIndex + 1)
        {
            index++;
            pos.rowIndex++;
            selfContained = false;
        }

        // Remove the collapse trigger and get the corresponding
        // actual height that we want to restore
        list.removeAt(index); // trim trigger
        // Keeps savedRowHeights aligned with collapsedRows.
        int height = savedRowHeights[pos.rowType].removeAt(index); // & height

        // Update the row window with the restored height immediately,
        // so that the redraw will take place immediately
        grid.rowAxes[pos.rowType].clearCaches();
        grid.setRowHeight(pos,height);

        // Calculate the range to redraw. Self-contained just means that
        // we're not joined-up with any other collapsed row
        int y1 = grid.getRowEnd(pos.rowType,pos.rowIndex); // top edge

        int y2 = y1;
        int y3 = y1 + height;

        // Adjust coefficients for simple or complex expansion
        if (selfContained) // simple reveal
            y2 += COLLAPSED_SIZE;
        else // complex reveal
            y3 += grid.rowAxes[pos.rowType].getGapSize(pos.rowIndex-1);

        // Ask the grid to redraw using smart scrolling if it's requested.
        grid.scrollRows(smoothDrawing,pos.rowType,y1,y2,y3);
    }

    /**
     * Beginning from a known element of an IntList, find the element
     * which starts its run of contiguous values.
     * <p>
     * @param list The list to search
     * @param index The index of the starting element in the list
     * @return Index of the first element in the current contiguous run.
     */
    int findRunStart(IntList list, int index)
    {
        // For every element scan back as far as we're contiguous
        int value = list.get(index);
        // For the list 2,3,4,8 and index 2, this returns 0. A return value different from the
        // index passed in means the entry joins an earlier run.
        while (index > 0 && list.get(index-1) == value - 1)
        {
            index--;
            value = list.get(index);
        } return index;
    }

    /**
     * Inserts a value into an IntList, keeping it sorted.
     */
    private int insertSorted(IntList list, int value)
    {
        // Look for the place to insert at
        int i;
        // An equal value is not less than itself, so a duplicate would be added after the existing
        // entry. Collapse is only offered for rows and columns that are not already collapsed.
        for (i = 0;  i < list.size();  i ++)
        {
            // Compare the value with this element. If it's where we ought
            // to be, insert it at the current location and stop
            if (value < list.get(i))
            {
                list.insert(value,i);
                break;
            }
        }

        // If we didn't need to insert it, add to end
        if (i == list.size())
            list.add(value);
        // Returns the insertion position. On an empty list this appends and returns 0.
        return i;
    }

    /**
     * Constructor for the collapse behavior. Sets up a timer to give the delay
     * before we show the Collapse-Me button, and creates the collapse lists.
     */
    public NdGridCollapser()
    {
        // Build the repeating timer object that we use to delay the popping
        // of the double-height button until the user tracks on a header
        delayTimer.addTimerListener(new TimerListener()
        {
            @Override
            public void timerFired(TimerEvent event)
            {
                showButton();
            }
        });

        // Initialize the collapse arrays for each row type
        for (int i = 0; i <= 2; i++)
        {
            // All three bands need empty lists before any event or size query arrives.
            collapsedRows[i] = new IntList();
            collapsedCols[i] = new IntList();
            savedRowHeights[i] = new IntList();
            savedColWidths[i] = new IntList();
        }
    }

    /**
     * Processes mouse events.
     * <p>
     * @param event The MouseEvent to handle.
     * @param hitCell The cell in which the MouseEvent occurred
     * @param fromContent Not used by this behavior
     */
    @Override
    public synchronized void handleMouseEvent(MouseEvent event, NdGridCellPos hitCell, boolean fromContent)
    {
        // Behavior not used if shift or control is down
        if (event.isShiftDown() || event.isControlDown())
            return;
        int curCol  = event.getX();
        int curRow  = event.getY();
        NdGridRowPos hitRow = null;
        NdGridColPos hitCol = null;
        boolean rowCollapsed = false;
        boolean colCollapsed = false;
        // Events over a collapsed row or column are consumed at the end whether or not they were
        // handled, so later behaviors never see them.
        if (hitCell != null)
        {
            hitRow = hitCell.getRowPos();
            hitCol = hitCell.getColPos();
            rowCollapsed = isCollapsed(hitRow);
            colCollapsed= isCollapsed(hitCol);
        }

        // Stop the timer now. It will be restarted if needed
        delayTimer.stop();

        // Process the event if it hasn't been consumed
        if (!event.isConsumed())
        {
            // Handle mouse button presses and mouse movements
            switch (event.getID())
            {
                // A collapsed row is checked before a collapsed column. A cell in both therefore
                // expands its row.
                case MouseEvent.MOUSE_PRESSED:
                    if (hitCell == null) // outside grid
                        break;

                    // See if we're expanding or activating the dbl-height button
                    if (rowCollapsed) // expanding row
                    {
                        expandRow(hitRow);
                        event.consume();
                    }
                    else if (colCollapsed) // expanding col
                    {
                        expandColumn(hitCol);
                        event.consume();
                    } // Compare cursor to the bounding box of the button
                    else if (buttonShown)
                    {
                        Rectangle rcCell = grid.rectForCell(pendingCell,true);
                        // Only the top-left 14 by 8 pixels of the cell count as a hit on the
                        // button.
                        if (rcCell != null)
                        {
                            rcCell.width = 14;
                            rcCell.height = 8;
                        }
                        if (rcCell != null && rcCell.contains(curCol,curRow))
                        {
                            // Activate the cell that the button's up for
                            NdGridCellPos pos = pendingCell;
                            // The state is cleared directly rather than through hideButton, so the
                            // cell is not redrawn separately. The collapse repaints the affected
                            // range.
                            pendingCell = null;
                            buttonShown = false;
                            toggleCell(pos);
                            event.consume();
                        }
                        else hideButton();
                    }
                    break;

                case MouseEvent.MOUSE_MOVED:
                    // Check if the mouse is still in the cell the button is for
                    if (pendingCell != null && !pendingCell.equals(hitCell))
                    {
                        // Go away immediately if the mouse is now in another cell
                        hideButton();
                    }
                    // The timer is stopped at the top of every event and restarted here on each
                    // move. The button appears only after the pointer rests in one header cell for
                    // the full delay.
                    if (!buttonShown && hitCell != null)
                    {
                        if (isHeaderCell(hitCell)) // tracking over header
                        {
                            if (rowCollapsed || colCollapsed)
                            { }
                            else if (canCollapseCell(hitCell))
                            {
                                // Snapshot this cell position and restart the delay timer, which
                                // will trigger the button to pop-out after the specified delay
                                pendingCell = hitCell;
                                // The timer listener calls showButton, which reads pendingCell.
                                delayTimer.restart();
                            }
                        }
                    } break;

                case MouseEvent.MOUSE_EXITED:
                    // Abandon any hover and hide the button immediately.
                    hideButton();
                    break;

                default:
                    break;
            }
        }

        // As this event happened over a collapsed row/column, consume it so
        // that other behaviors in the chain don't get to see it
        if (rowCollapsed || colCollapsed)
            event.consume();
    }

    @Override
    public NdGridDimension getGridDimension()
    {
        NdGridContentProvider mcp = contentProvider;
        return mcp == null
            ? null : mcp.getGridDimension();
    }

    /** Reports the collapsed height for collapsed rows, else passes the request on. */
    @Override
    public int getRowHeight(NdGridRowPos pos)
    {
        synchronized (this)
        {
            // The resizing row reports the collapsed size ahead of the collapsed-list lookup.
            if (pos.equals(resizingRow))
                return 1 * COLLAPSED_SIZE;

            // First, try to determine our own row height
            int height = collapsedRowHeight(pos);
            if (height >= 0)
                return height;
        }
        // The delegate is called after the lock is released. With no provider, the height is 0.
        NdGridContentProvider mcp = contentProvider;
        return mcp == null ? 0 : mcp.getRowHeight(pos);
    }

    /** Reports the collapsed width for collapsed columns, else passes the request on. */
    @Override
    public int getColWidth(NdGridColPos pos)
    {
        synchronized (this)
        {
            if (pos.equals(resizingCol))
                return 1 * COLLAPSED_SIZE;

            // First, try to determine our own column width
            int width = collapsedColWidth(pos);
            if (width >= 0)
                return width;
        }
        NdGridContentProvider mcp = contentProvider;
        return mcp == null ? 0 : mcp.getColWidth(pos);
    }

    @Override
    public Component getCellComponent(NdGridCellPos pos, NdGridCellInfo info)
    {
        synchronized (this)
        {
            // Cells in a collapsed row or column get no component.
            if (collapsedRows[pos.rowType].indexOf(pos.rowIndex) >= 0)
                return null;
            if (collapsedCols[pos.colType].indexOf(pos.colIndex) >= 0)
                return null;
        }
        NdGridContentProvider mcp = contentProvider;
        return mcp == null
            ? null : mcp.getCellComponent(pos,info);
    }

    @Override
    public NdGridSeparator getColSeparator(NdGridColPos pos)
    {
        NdGridColPos nextCol= new NdGridColPos(pos.colType,pos.colIndex+1);
        // There is no separator between two collapsed columns, so a run has no gaps. The collapse
        // and expand redraw arithmetic relies on this.
        if (isCollapsed(pos) && isCollapsed(nextCol))
            return null;
        NdGridSepProvider gsp = sepProvider;
        return gsp == null
            ? null : gsp.getColSeparator(pos);
    }

    @Override
    public NdGridSeparator getRowSeparator(NdGridRowPos pos)
    {
        NdGridRowPos nextRow = new NdGridRowPos(pos.rowType,pos.rowIndex+1);
        if (isCollapsed(pos) && isCollapsed(nextRow))
            return null;
        NdGridSepProvider gsp = sepProvider;
        return gsp == null
            ? null : gsp.getRowSeparator(pos);
    }

    @Override
    public void setRowHeight(NdGridRowPos pos, int iHeight)
    {
        NdGridRowResizeHandler mcrr = rowResizeHandler;
        if (mcrr != null)
        {
            synchronized (this)
            {
                // For a collapsed row, -1 is passed on instead of the requested height.
                if (collapsedRows[pos.rowType].indexOf(pos.rowIndex) >= 0)
                    iHeight = -1;
            } mcrr.setRowHeight(pos,iHeight);
        }
    }

    @Override
    public void setColWidth(NdGridColPos pos, int iWidth)
    {
        NdGridColResizeHandler mccr = colResizeHandler;
        if (mccr != null)
        {
            synchronized (this)
            {
                if (collapsedCols[pos.colType].indexOf(pos.colIndex) >= 0)
                    iWidth = -1;
            } mccr.setColWidth(pos,iWidth);
        }
    }
}
