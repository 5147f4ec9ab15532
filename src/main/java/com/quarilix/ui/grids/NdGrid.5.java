package com.quarilix.ui.grids;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.base.CompatScrollBar;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;

import javax.swing.SwingUtilities;

public class NdGrid extends NdComponent implements NdVirtualGridContainer
{
	/**
	 * Starts with row and column index -1 in band 1 of both axes.
	 */
	private transient NdGridCellPos currentCell = new NdGridCellPos(1, -1, 1, -1);
	CompatScrollBar horizScrollBar;
	CompatScrollBar vertScrollBar;
	boolean useScrollCol = true;
	boolean useScrollRow = true;
	AbstractGridWindow[] rowTracks;
	AbstractGridWindow[] colTracks;
	AbstractGridWindow leftHeaderCol;
	AbstractGridWindow leftBodyCol;
	AbstractGridWindow rightBodyCol;
	AbstractGridWindow topHeaderRow;
	AbstractGridWindow topBodyRow;
	AbstractGridWindow bottomRow;
	CellBlock[][] cellBlocks;

	private boolean rowBandsVisible = true;
	private boolean colBandsVisible = true;

	private void layoutScrollbars(final boolean needHorizScroll,
		final boolean needVertScroll, final Rectangle rect)
	{
		// There is nothing to lay out without a display.
		if (GraphicsEnvironment.isHeadless())
			return;
		if (needHorizScroll)
		{
			// Each scrollbar is 17 pixels thick. When both are shown, each is shortened by 17 so
			// they do not overlap in the corner.
			int adjWidth = needVertScroll ? rect.width - 17 : rect.width;
			horizScrollBar.setBounds(rect.x, rect.y + rect.height -
				17, adjWidth, 17);
			leftBodyCol.configureScrollbar(horizScrollBar, useScrollCol, true);
			leftBodyCol.updateScrollbar(horizScrollBar, useScrollCol);
			showScrollbar(horizScrollBar);
		}
		else
			horizScrollBar.setVisible(false);
		if (needVertScroll)
		{
			int adjHeight = needHorizScroll ? rect.height - 17 : rect.height;
			vertScrollBar.setBounds(rect.x + rect.width -
				17, rect.y, 17, adjHeight);
			topBodyRow.configureScrollbar(vertScrollBar, useScrollRow, true);
			topBodyRow.updateScrollbar(vertScrollBar, useScrollRow);
			showScrollbar(vertScrollBar);
		}
		else
			vertScrollBar.setVisible(false);
	}

	private void showScrollbar(final CompatScrollBar scrollBar)
	{
		// With .NET support enabled, the scrollbar is shown later on the event thread. Otherwise
		// it is shown at once on the calling thread.
		if (NdDotNETLib.isDotNETSupportEnabled())
		{
			// defer showing the scrollbar to the event thread
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					scrollBar.setVisible(true);
					scrollBar.validate();
				}
			});
		}
		else
		{
			scrollBar.setVisible(true);
			scrollBar.validate();
		}
	}

	private void linkBodyTracks()
	{
		linkTracks(topHeaderRow, leftHeaderCol);
		linkTracks(topHeaderRow, rightBodyCol);
		linkTracks(bottomRow, leftHeaderCol);
		linkTracks(bottomRow, rightBodyCol);
	}

	private void linkTracks(AbstractGridWindow rowTrack, AbstractGridWindow colTrack)
	{
	}

	private void updateCurrentCellComponent()
	{
		if (!currentCell.isValid())
			return;
		// A null rectangle hides the cell component, so it does not stay over a cell that is
		// scrolled out or has no size.
		Rectangle r = visibleRectForCell(currentCell, true); // constrain to screen
		Component comp = getCellComponent2(currentCell);
		if (comp != null)
		{
			if (r == null)
				comp.setVisible(false);
			else
			{
				comp.setBounds(r.x, r.y, r.width, r.height);
				comp.setVisible(true);
			}
		}
	}

	/**
	 * Returns null when the point lies outside every row band or every column band. The row search
	 * stops at the first band containing y, but the column search keeps going, so the
	 * highest-numbered matching column band wins.
	 */
	private NdGridCellPos getCellAt(int x, int y)
	{
		NdGridCellPos result = new NdGridCellPos();
		result.rowIndex = -1;
		for (int rowBand = 0; rowBand <= 2; ++rowBand)
		{
			// Positions are tested relative to each band's gridPos.
			int rowIndex =
				rowTracks[rowBand].findIndexContainingPosition(
					y - rowTracks[rowBand].gridPos);
			if (rowIndex != -1)
			{
				result.rowType = rowBand;
				result.rowIndex = rowIndex;
				break;
			}
		}
		if (result.rowIndex == -1)
			return null; // outside all row bands
		result.colIndex = -1;
		for (int colBand = 0; colBand <= 2; ++colBand)
		{
			int colIndex =
				colTracks[colBand].findIndexContainingPosition(
					x - colTracks[colBand].gridPos);
			if (colIndex != -1)
			{
				result.colType = colBand;
				result.colIndex = colIndex;
			}
		}
		if (result.colIndex == -1)
			return null; // outside all col bands
		// The cell block may map the hit to a different position before it is returned.
		return normalizeCell(result);
	}

	private Rectangle visibleRectForCell(final NdGridCellPos cellPos,
		final boolean constrainToVisible)
	{
		synchronized (getTreeLock())
		{
			Rectangle r = rectForCell(cellPos, false);
			if (r == null)
				return null;
			offsetCellRect(cellPos, r);
			// A rectangle with zero or negative size after the offset counts as not visible.
			if (r.width <= 0 || r.height <= 0)
				return null;
			if (constrainToVisible)
			{
				Rectangle visibleRect = rectForCell(cellPos, true);
				if (visibleRect == null)
					return null;
				// limit it to the visible part of the cell
				r = NdUtil.rectIntersect(r, visibleRect);
			}
			return r;
		}
	}

	public Rectangle rectForCell(final NdGridCellPos cellPos,
		final boolean includeInset)
	{
		if (cellPos == null)
			return null;
		Rectangle r = null;
		synchronized (getTreeLock())
		{
			r = cellBlocks[cellPos.rowType][cellPos.colType].getRect(cellPos.rowIndex,
				cellPos.colIndex, includeInset);
		}
		return r;
	}

	private NdGridCellPos normalizeCell(NdGridCellPos cellPos)
	{
		return cellBlocks[cellPos.rowType][cellPos.colType].normalize(cellPos.rowIndex,
			cellPos.colIndex);
	}

	private void offsetCellRect(NdGridCellPos cellPos, Rectangle r)
	{
		offsetCellRectForControl(cellPos.rowType, cellPos.rowIndex, cellPos.colType,
			cellPos.colIndex, r);
	}

	protected void offsetCellRectForControl(int rowType,
		int rowIndex, int colType, int colIndex, Rectangle r)
	{
	}

	public boolean getScrollByRow() { return useScrollRow; }

	public void setScrollByRow(boolean value)
	{
		if (useScrollRow == value)
			return;
		useScrollRow = value;
		// Switching to pixel scrolling rebuilds windowPos as the sum of sizes and gaps before
		// scrollIndex. With scrollIndex 2, cells 20 and 30, and gaps of 1, that gives 52.
		// totalSize leaves out the gap after the last row: cells 20, 30 and 25 give 77. A count of
		// 0 leaves totalSize unchanged.
		if (!useScrollRow)
		{
			topBodyRow.windowPos = 0;
			for (int i = 0; i < topBodyRow.scrollIndex; ++i)
				topBodyRow.windowPos += topBodyRow.getCellSize(i) +
					topBodyRow.getGapSize(i);
			int pos = 0;
			for (int i = 0; i < topBodyRow.count - 1; ++i)
				pos += topBodyRow.getCellSize(i) + topBodyRow.getGapSize(i);
			if (topBodyRow.count > 0)
				topBodyRow.totalSize = pos + topBodyRow.getCellSize(topBodyRow.count - 1);
		}
		layout();
		justRedraw();
	}

	public boolean getScrollByCol() { return useScrollCol; }

	public void setScrollByCol(boolean value)
	{
		if (useScrollCol == value)
			return;
		useScrollCol = value;
		if (!useScrollCol)
		{
			leftBodyCol.windowPos = 0;
			for (int i = 0; i < leftBodyCol.scrollIndex; ++i)
				leftBodyCol.windowPos += leftBodyCol.getCellSize(i) +
					leftBodyCol.getGapSize(i);
			int pos = 0;
			for (int i = 0; i < leftBodyCol.count - 1; ++i)
				pos += leftBodyCol.getCellSize(i) + leftBodyCol.getGapSize(i);
			if (leftBodyCol.count > 0)
				leftBodyCol.totalSize = pos + leftBodyCol.getCellSize(leftBodyCol.count - 1);
		}
		layout();
		justRedraw();
	}

	public NdGridRowPos getFirstVisibleRow()
	{
		return new NdGridRowPos(topBodyRow.scrollIndex);
	}

	public void makeFirstVisibleRow(final NdGridRowPos rowPos)
	{
		if (rowPos.getRowType() == 1)
			scrollToRow(rowPos.getRowIndex(), true);
	}

	void scrollToRow(int scrollIndex, boolean wantFlush)
	{
		// Clamped to the range 0 to count-1. With an empty band this yields -1.
		if (scrollIndex < 0)
			scrollIndex = 0;
		if (scrollIndex >= topBodyRow.count)
			scrollIndex = topBodyRow.count - 1;
		if (topBodyRow.scrollIndex == scrollIndex)
			return;
		// Without a backing store, the band is recomputed and the whole axis repainted instead of
		// copied.
		if (!getUseBackingStore())
		{
			resizeRowBand(scrollIndex, wantFlush);
			refreshRowAxis(topBodyRow);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			// Pending invalid regions are flushed before the copy so the pixels that get shifted
			// are current.
			flushInvalidRegions();
			int oldSI;
			int oldEI;
			int sI;
			int eI;
			// The tree lock is nested inside the backing store lock and held only while band
			// geometry is read and changed. Painting happens outside it.
			synchronized (getTreeLock())
			{
				oldSI = topBodyRow.scrollIndex;
				oldEI = topBodyRow.scrollIndex + topBodyRow.visCount - 1;
				// A partly shown last row does not count toward the old range, so overlap is
				// judged on fully shown rows only.
				if (!topBodyRow.lastFullyVis)
					--oldEI;
				resizeRowBand(scrollIndex, wantFlush);
				sI = topBodyRow.scrollIndex;
				eI = topBodyRow.scrollIndex + topBodyRow.visCount - 1;
			}
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			// With no backing store graphics, or when the old and new index ranges share no row,
			// there is nothing to reuse, so the whole row axis is repainted.
			if (backingStoreGraphics == null || oldEI < sI || oldSI > eI)
			{
				refreshRowAxis(topBodyRow);
				return;
			}
			int stepsToScroll = topBodyRow.stepsBetween(sI, oldSI);
			Rectangle rect = new Rectangle(leftHeaderCol.gridPos, topBodyRow.gridPos,
				rightBodyCol.gridPos + rightBodyCol.extent -
				leftHeaderCol.gridPos, topBodyRow.extent);
			// Copying by an odd number of steps swaps which stripe of alternating rows lands in
			// each slot, so the flag flips to keep getRowParity in step with the shifted pixels. A
			// shift of 3 flips it; a shift of 2 leaves it alone.
			if (stepsToScroll % 2 != 0)
				rowBandsVisible = !rowBandsVisible;
			paintRegion(backingStoreGraphics, rect, new Point(0, stepsToScroll));
		}
	}

	public int getScrollCol()
	{
		return leftBodyCol.scrollIndex;
	}

	public synchronized void setScrollCol(int scrollIndex)
	{
		scrollToCol(scrollIndex, true);
	}
	public NdGridColPos getFirstVisibleCol()
	{
		return new NdGridColPos(leftBodyCol.scrollIndex);
	}

	public synchronized void makeFirstVisibleCol(final NdGridColPos colPos)
	{
		if (colPos.getColType() == 1)
			scrollToCol(colPos.getColIndex(), true);
	}

	synchronized void scrollToCol(int scrollIndex, boolean wantFlush)
	{
		if (scrollIndex < 0)
			scrollIndex = 0;
		if (scrollIndex >= leftBodyCol.count)
			scrollIndex = leftBodyCol.count - 1;
		if (leftBodyCol.scrollIndex == scrollIndex)
			return;
		if (!getUseBackingStore())
		{
			resizeColBand(scrollIndex, wantFlush);
			refreshColAxis(leftBodyCol);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldSI;
			int oldEI;
			int sI;
			int eI;
			synchronized (getTreeLock())
			{
				oldSI = leftBodyCol.scrollIndex;
				oldEI = leftBodyCol.scrollIndex + leftBodyCol.visCount - 1;
				if (!leftBodyCol.lastFullyVis)
					--oldEI;
				resizeColBand(scrollIndex, wantFlush);
				sI = leftBodyCol.scrollIndex;
				eI = leftBodyCol.scrollIndex + leftBodyCol.visCount - 1;
			}
			if (oldEI < sI || oldSI > eI)
			{
				refreshColAxis(leftBodyCol);
				return;
			}
			int stepsToScroll = leftBodyCol.stepsBetween(sI, oldSI);
			Rectangle clipRect = new Rectangle(leftBodyCol.gridPos, topHeaderRow.gridPos,
				leftBodyCol.extent,
				bottomRow.gridPos + bottomRow.extent - topHeaderRow.gridPos);
			if (stepsToScroll % 2 != 0)
				colBandsVisible = !colBandsVisible;
			if (stepsToScroll > 0)
			{
				int left = leftBodyCol.gridPos;
				int right = leftBodyCol.gridPos + stepsToScroll;
			}
			else
			{
				int left = leftBodyCol.gridPos;
				int right = leftBodyCol.gridPos + stepsToScroll;
			}
			paintRegion(backingStoreGraphics, clipRect, new Point(stepsToScroll, 0));
		}
	}

	public int getHorizontalScrollPos()
	{
		return leftBodyCol.windowPos;
	}

	public int getHorizScrollPos() { return getHorizontalScrollPos(); }

	public synchronized void setHorizontalScrollPos(int pos)
	{
		scrollToHorizontalPos(pos, true);
	}
	public void setHorizScrollPos(int value)
	{
		setHorizontalScrollPos(value);
	}

	synchronized void scrollToHorizontalPos(int pos, boolean wantFlush)
	{
		if (pos < 0)
			pos = 0;
		if (pos == leftBodyCol.windowPos)
			return;
		if (!getUseBackingStore())
		{
			resizeColBand(pos, wantFlush);
			refreshColAxis(leftBodyCol);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldPos;
			int oldExtent;
			int newPos;
			Rectangle r;
			synchronized (getTreeLock())
			{
				oldPos = leftBodyCol.windowPos;
				oldExtent = leftBodyCol.extent;
				resizeColBand(pos, wantFlush);
				newPos = leftBodyCol.windowPos;
				r = new Rectangle(
					leftBodyCol.gridPos,
					topHeaderRow.gridPos,
					leftBodyCol.extent,
					bottomRow.gridPos + bottomRow.extent - topHeaderRow.gridPos);
			}
			// Pixel overlap test. With oldPos 100, oldExtent 300 and newPos 450, 400 < 450, so the
			// axis is fully refreshed.
			if (backingStoreGraphics == null || oldPos + oldExtent < newPos || newPos + oldExtent < oldPos)
			{
				refreshColAxis(leftBodyCol);
				return;
			}
			// Positive when scrolling back toward the start. Going from 100 to 40 shifts the
			// contents 60 pixels right.
			int stepsToScroll = oldPos - leftBodyCol.windowPos;
			if (stepsToScroll % 2 != 0)
				colBandsVisible = !colBandsVisible;
			paintRegion(backingStoreGraphics, r, new Point(stepsToScroll, 0));
		}
	}

	public int getVerticalScrollPos() { return topBodyRow.windowPos; }

	public int getVertScrollPos() { return getVerticalScrollPos(); }

	public synchronized void setVerticalScrollPos(final int pos)
	{
		scrollToVerticalPos(pos, true);
	}
	public synchronized void setVertScrollPos(int value)
	{
		setVerticalScrollPos(value);
	}

	synchronized void scrollToVerticalPos(int pos, boolean wantFlush)
	{
		if (pos < 0)
			pos = 0;
		if (pos == topBodyRow.windowPos)
			return;
		if (!getUseBackingStore())
		{
			resizeRowBand(pos, wantFlush);
			refreshRowAxis(topBodyRow);
			return;
		}
		synchronized (getBackingStoreLock())
		{
			Graphics backingStoreGraphics = getBackingStoreGraphics();
			flushInvalidRegions();
			int oldPos;
			int oldExtent;
			int newPos;
			Rectangle r;
			synchronized (getTreeLock())
			{
				oldPos = topBodyRow.windowPos;
				oldExtent = topBodyRow.extent;
				resizeRowBand(pos, wantFlush);
				newPos = topBodyRow.windowPos;
				r = new Rectangle(
					leftHeaderCol.gridPos,
					topBodyRow.gridPos,
					rightBodyCol.gridPos + rightBodyCol.extent -
					leftHeaderCol.gridPos,
					topBodyRow.extent);
			}
			if (backingStoreGraphics == null || oldPos + oldExtent < newPos || newPos + oldExtent < oldPos)
			{
				refreshRowAxis(topBodyRow);
				return;
			}
			int stepsToScroll = oldPos - topBodyRow.windowPos;
			if (stepsToScroll % 2 != 0)
				rowBandsVisible = !rowBandsVisible;
			paintRegion(backingStoreGraphics, r, new Point(0, stepsToScroll));
		}
	}

	public Scrollbar getHorizontalScrollbar()
	{
		return horizScrollBar;
	}

	public Scrollbar getVerticalScrollbar()
	{
		return vertScrollBar;
	}

	int getColParity() { return colBandsVisible ? 0 : 1; }

	int getRowParity() { return rowBandsVisible ? 0 : 1; }

	/**
	 * Walks back from row `height`, adding offsets until they exceed the body extent, and returns
	 * the first row that still fits. If row `height` alone is too tall, it returns `height`.
	 */
	private int rowStartForHeight(int height)
	{
		int maxHeight = topBodyRow.extent;
		int pos = 0;
		NdGridRowPos rowPos = new NdGridRowPos(1, height);
		while (rowPos.rowIndex >= 0)
		{
			pos += getRowOffset(rowPos);
			if (pos > maxHeight)
				break;
			--rowPos.rowIndex;
		}
		if (rowPos.rowIndex != height)
			++rowPos.rowIndex;
		return rowPos.rowIndex;
	}

	private int colStartForWidth(int width)
	{
		int maxWidth = leftBodyCol.extent;
		int pos = 0;
		NdGridColPos colPos = new NdGridColPos(1, width);
		while (colPos.colIndex >= 0)
		{
			pos += getColOffset(colPos);
			// Unlike the row version this uses >=, so a column that exactly reaches the extent is
			// excluded unless it is the `width` column itself.
			if (pos >= maxWidth)
				break;
			--colPos.colIndex;
		}
		if (colPos.colIndex != width)
			++colPos.colIndex;
		return colPos.colIndex;
	}

	/**
	 * Out-of-range indexes are ignored. A column left of the first visible one becomes the first.
	 * A column to the right gets the leftmost start that still fits it, never earlier than the
	 * current start. In pixel mode, the index is turned into a window position.
	 */
	private void scrollColIntoView(int colIndex)
	{
		if (colIndex < 0 || colIndex >= leftBodyCol.count)
			return;
		int newColIndex = colIndex;
		if (colIndex > leftBodyCol.scrollIndex)
		{
			AbstractGridWindow leftCol = leftBodyCol;
			int pos = 0;
			for (;;)
			{
				pos += leftCol.getCellSize(newColIndex);
				if (pos > leftCol.extent)
					break;
				--newColIndex; // zero based
				if (newColIndex < 0)
					break;
				pos += leftCol.getGapSize(newColIndex);
			}
			++newColIndex;
			if (newColIndex > colIndex)
				newColIndex = colIndex;
			if (newColIndex < leftBodyCol.scrollIndex)
				newColIndex = leftBodyCol.scrollIndex;
		}
		if (useScrollCol)
			setScrollCol(newColIndex);
		else
			setHorizontalScrollPos(leftBodyCol.windowPos +
				leftBodyCol.positionOf(newColIndex));
	}

	public void makeColVisible(NdGridColPos colPos)
	{
		if (colPos.getColType() == 1)
			scrollColIntoView(colPos.getColIndex());
	}

	/**
	 * Same rules as scrollColIntoView, applied to rows.
	 */
	private void scrollRowIntoView(int rowIndex)
	{
		if (rowIndex < 0 || rowIndex >= topBodyRow.count)
			return;
		int newRowIndex = rowIndex;
		if (rowIndex > topBodyRow.scrollIndex)
		{
			AbstractGridWindow	topRow = topBodyRow;
			int pos = 0;
			do
			{
				pos += topRow.getCellSize(newRowIndex);
				if (pos > topRow.extent)
					break;
				if (--newRowIndex >= 0)
					pos += topRow.getGapSize(newRowIndex);
			} while (newRowIndex >= 0);
			if (++newRowIndex > rowIndex)
				newRowIndex = rowIndex;
			if (newRowIndex < topBodyRow.scrollIndex)
				newRowIndex = topBodyRow.scrollIndex;
		}
		if (useScrollRow)
			setScrollRow(newRowIndex);
		else
			setVerticalScrollPos(topBodyRow.windowPos + topBodyRow.positionOf(newRowIndex));
	}

	public void makeRowVisible(NdGridRowPos rowPos)
	{
		if (rowPos.getRowType() == 1)
			scrollRowIntoView(rowPos.getRowIndex());
	}

	/**
	 * Rows are brought into view before columns.
	 */
	public void makeCellVisible(final NdGridCellPos cellPos)
	{
		makeRowVisible(new NdGridRowPos(
			cellPos.getRowType(), cellPos.getRowIndex()));
		makeColVisible(new NdGridColPos(
			cellPos.getColType(), cellPos.getColIndex()));
	}
}
