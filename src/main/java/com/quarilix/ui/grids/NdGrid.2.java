package com.quarilix.ui.grids;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.base.CompatScrollBar;
import com.quarilix.ui.controls.NdVirtualControl;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class NdGrid extends NdComponent implements NdVirtualGridContainer {
	private NdGridDrawHandler[] behaviorProviders = new NdGridDrawHandler[0];
	private transient NdGridCellPos currentCell = new NdGridCellPos(1, -1, 1, -1);
	private transient Component currentControl = null;
	private transient boolean cellEditing = false;

	private int focusCol = -1;

	private int focusRow = -1;

	CompatScrollBar horizScrollBar;

	CompatScrollBar vertScrollBar;

	private transient boolean hasFocus = false;

	private Color blankColor = Color.white;

	private NdGridContentProvider contentProvider = null;

	private NdGridCellSpanProvider cellSpanProvider = null;

	private NdGridSepProvider sepProvider = null;

	private NdGridRowResizeHandler rowResizeHandler = null;

	private NdGridColResizeHandler colResizeHandler = null;

	boolean autoColSize = true;

	boolean autoRowSize = true;

	private NdGridSeparator headerSeparator = null;

	private NdGridSeparator colSeparator = null;

	private boolean borderEnabled = true;

	NdGridOffsetAdjuster cellMapper = null;

	/**
	 * When the head is a behavior, the new handler replaces the final link behind the chain, and
	 * the inserted behaviors stay in place.
	 */
	synchronized void setColResizeHandlerInternal(NdGridColResizeHandler crdr) {
		if (colResizeHandler instanceof NdGridBehavior)
			((NdGridBehavior) colResizeHandler).setFinalColResizeHandler(crdr);
		else
			colResizeHandler = crdr;
	}

	synchronized void setColResizeHandlerDirect(NdGridColResizeHandler dlr) {
		colResizeHandler = dlr;
	}

	/**
	 * The chain is kept sorted by ascending rank. The walk stops at the first link whose rank is
	 * not lower, so a new behavior goes in front of any existing one with the same rank.
	 */
	synchronized void insertColResizeHandler(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridColResizeHandler))
			return;
		NdGridColResizeHandler rh = null;
		rh = colResizeHandler;
		NdGridColResizeHandler prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectColResizeHandler();
		}
		// The new behavior takes over the rest of the chain before it is linked in, so no link is
		// lost.
		dlr.setDirectColResizeHandler(rh);
		if (prevrh == null)
			colResizeHandler = (NdGridColResizeHandler) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectColResizeHandler((NdGridColResizeHandler) dlr);
	}

	public NdGridColResizeHandler getGridColResizeHandler() {
		return colResizeHandler;
	}

	public void setGridCellSpanProvider(NdGridCellSpanProvider p) {
		setCellSpanProviderInternal(p);
	}

	synchronized void setCellSpanProviderInternal(NdGridCellSpanProvider cp) {
		if (cellSpanProvider instanceof NdGridBehavior)
			((NdGridBehavior) cellSpanProvider).setFinalCellSpanProvider(cp);
		else
			cellSpanProvider = cp;
	}

	synchronized void insertCellSpanProvider(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridCellSpanProvider))
			return;
		NdGridCellSpanProvider rh = null;
		rh = cellSpanProvider;
		NdGridCellSpanProvider prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectCellSpanProvider();
		}
		dlr.setDirectCellSpanProvider(rh);
		if (prevrh == null)
			cellSpanProvider = (NdGridCellSpanProvider) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectCellSpanProvider((NdGridCellSpanProvider) dlr);
	}

	void resetCellSpanProvider(NdGridCellSpanProvider cp) {
		cellSpanProvider = cp;
		for (int i = 0; i <= 2; i++)
			for (int j = 0; j <= 2; j++)
				cellBlocks[i][j].setCellSpanProvider(cp);
	}

	public NdGridCellSpanProvider getGridCellSpanProvider() {
		return cellSpanProvider;
	}

	public void setGridSepProvider(NdGridSepProvider p) {
		setSepProviderInternal(p);
	}

	synchronized void setSepProviderInternal(NdGridSepProvider sp) {
		if (sepProvider instanceof NdGridBehavior)
			((NdGridBehavior) sepProvider).setFinalSepProvider(sp);
		else
			sepProvider = sp;
	}

	synchronized void insertSepProvider(NdGridBehavior dlr) {
		if (!(dlr instanceof NdGridSepProvider))
			return;
		NdGridSepProvider rh = null;
		rh = sepProvider;
		NdGridSepProvider prevrh = null;
		while (rh instanceof NdGridBehavior
				&& ((NdGridBehavior) rh).getRank() < dlr.getRank()) {
			prevrh = rh;
			rh = ((NdGridBehavior) prevrh).getDirectSepProvider();
		}
		dlr.setDirectSepProvider(rh);
		if (prevrh == null)
			sepProvider = (NdGridSepProvider) dlr;
		else
			((NdGridBehavior) prevrh)
					.setDirectSepProvider((NdGridSepProvider) dlr);
	}

	void resetSepProvider(NdGridSepProvider sp) {
		sepProvider = sp;
	}

	public NdGridSepProvider getGridSepProvider() {
		return sepProvider;
	}

	/**
	 * This keeps the same rank order as the insert methods: equal ranks go ahead of existing
	 * entries. Every entry is cast both ways, so dlr must also be an NdGridDrawHandler.
	 */
	public void addBehaviorProvider(NdGridBehavior dlr) {
		NdGridDrawHandler[] dl = new NdGridDrawHandler[behaviorProviders.length + 1];
		int i = 0;
		for (; i < behaviorProviders.length; i++)
			if (((NdGridBehavior) behaviorProviders[i]).getRank() < dlr
					.getRank())
				dl[i] = behaviorProviders[i];
			else
				break;
		dl[i] = (NdGridDrawHandler) dlr;
		for (; i < behaviorProviders.length; i++)
			dl[i + 1] = behaviorProviders[i];
		behaviorProviders = dl;
	}

	/**
	 * This runs only when automatic sizing is off. Length is every cell plus the gaps between
	 * them, with no gap after the last. For example, three cells of 20 with gaps of 1 give
	 * 20+1+20+1+20 = 62. An empty axis gets 0.
	 */
	public void updateGridBandForCol() {
		if (!autoColSize) {
			int totalSize = 0;
			for (int i = 0; i < colAxis.count - 1; i++)
				totalSize += colAxis.getCellSize(i) + colAxis.getGapSize(i);
			if (colAxis.count > 0)
				colAxis.length = totalSize + colAxis.getCellSize(colAxis.count - 1);
			else
				colAxis.length = 0;
		}
	}

	public void updateGridBandForRow() {
		if (!autoRowSize) {
			int totalSize = 0;
			for (int i = 0; i < rowAxis.count - 1; i++)
				totalSize += rowAxis.getCellSize(i) + rowAxis.getGapSize(i);
			if (rowAxis.count > 0)
				rowAxis.length = totalSize + rowAxis.getCellSize(rowAxis.count - 1);
			else
				rowAxis.length = 0;
		}
	}

	private boolean bindingInProgress = false;
	static final int firstIndex = 0;
	GridTrack[] colBands;
	GridTrack[] colAxes;
	GridTrack firstColAxis;
	GridTrack colAxis;
	GridTrack footerColBand;
	GridTrack firstRowAxis;
	GridTrack rowAxis;
	GridTrack bottomRowBand;
	GridCellBlock[][] cellBlocks;
	transient Object drawLock;

	/**
	 * Ending the edit and hiding the old control happen before the locks are taken, so edit-end
	 * code never runs while the tree lock is held.
	 */
	public void bind() {
		NdGridDimension dim = callGetGridDimension();
		if (currentCell.isValid()) {
			Component oldControl = currentControl;
			if (cellEditing)
				endCurrentControlEdit();
			if (oldControl instanceof NdVirtualControl)
				oldControl.setVisible(false);
			currentCell.reset();
			currentControl = null;
		}
		// Lock order is tree lock first, then this grid; other code taking both has to use the
		// same order.
		synchronized (getTreeLock()) {
			synchronized (this) {
				// A nested bind, for example one triggered from changeFocus below, returns here
				// and also skips layout and redraw.
				if (bindingInProgress)
					return;
				bindingInProgress = true;
				if (cellMapper != null)
					dim = cellMapper.adjustDimension(dim);
				firstRowAxis.count = dim.getHeaderRows();
				rowAxis.count = dim.getBodyRows();
				bottomRowBand.count = dim.getFooterRows();
				firstColAxis.count = dim.getHeaderCols();
				colAxis.count = dim.getBodyCols();
				footerColBand.count = dim.getFooterCols();
				resetBands();
				updateGridBandForCol();
				updateGridBandForRow();
				int prevFocusRow = focusRow;
				int prevFocusCol = focusCol;
				// Focus is only moved down, never up; with zero body rows it becomes -1.
				if (focusRow >= dim.getBodyRows())
					focusRow = dim.getBodyRows() - 1;
				if (focusCol >= dim.getBodyCols())
					focusCol = dim.getBodyCols() - 1;
				// changeFocus is called only when the clamp actually moved the focus.
				if (prevFocusRow != focusRow || prevFocusCol != focusCol)
					changeFocus(prevFocusRow, prevFocusCol, 0, 1, false, false);
				bindingInProgress = false;
			}
		}
		layout();
		justRedraw();
	}

	private void resetBands() {
		for (int i = 0; i <= 2; i++) {
			colBands[i].clearCaches();
			colAxes[i].clearCaches();
		}
	}

	protected void setGridDrivers(NdGridContentProvider dr,
			NdGridCellSpanProvider cp, NdGridSepProvider sp,
			NdGridRowResizeHandler rdr, NdGridColResizeHandler crdr) {
		contentProvider = dr;
		cellSpanProvider = cp;
		sepProvider = sp;
		rowResizeHandler = rdr;
		colResizeHandler = crdr;
	}

	/**
	 * Row and column types 0, 1 and 2 choose the header, body and footer band; any other type and
	 * any negative index are rejected.
	 */
	private boolean isValidPos(NdGridCellPos pos) {
		if (pos.row < 0 || pos.col < 0)
			return false;
		switch (pos.rowType) {
		case 0:
			if (pos.row > firstRowAxis.count - 1)
				return false;
			break;
		case 1:
			if (pos.row > rowAxis.count - 1)
				return false;
			break;
		case 2:
			if (pos.row > bottomRowBand.count - 1)
				return false;
			break;
		default:
			return false;
		}
		switch (pos.colType) {
		case 0:
			if (pos.col > firstColAxis.count - 1)
				return false;
			break;
		case 1:
			if (pos.col > colAxis.count - 1)
				return false;
			break;
		case 2:
			if (pos.col > footerColBand.count - 1)
				return false;
			break;
		default:
			return false;
		}
		return true;
	}

	protected boolean cellIsInFirstCol(NdGridCellPos pos) {
		if (pos.col != 0)
			return false;
		switch (pos.colType) {
		case 0:
			return true;
		case 1:
			// Body column 0 counts as first only when there are no header columns; footer column 0
			// only when header and body are both empty.
			return firstColAxis.count == 0;
		case 2:
			return firstColAxis.count == 0 && colAxis.count == 0;
		default:
			return false;
		}
	}

	protected boolean cellIsInLastCol(NdGridCellPos pos) {
		switch (pos.colType) {
		case 0:
			return footerColBand.count == 0 && colAxis.count == 0
					&& pos.col == firstColAxis.count - 1;
		case 1:
			return footerColBand.count == 0 && pos.col == colAxis.count - 1;
		case 2:
			return pos.col == footerColBand.count - 1;
		default:
			return false;
		}
	}

	protected boolean cellIsInFocus(NdGridCellPos pos) {
		// Cell focus applies only in cell mode and only to body cells; row focus below covers
		// every column of the focused body row.
		boolean result = hasFocus
				&& !isRowMode() && pos.rowType == 1
				&& pos.row == focusRow && pos.colType == 1
				&& pos.col == focusCol;
		return result;
	}

	protected boolean cellIsInRowFocus(NdGridCellPos pos) {
		boolean result = hasFocus
				&& isRowMode() && pos.rowType == 1
				&& pos.row == focusRow;
		return result;
	}

	protected boolean cellIsCurrentControl(NdGridCellPos pos) {
		return (pos != null) && pos.equals(currentCell);
	}

	protected boolean cellIsInEdit(NdGridCellPos pos) {
		// pos must not be null here, unlike in cellIsCurrentControl.
		return cellEditing && pos.equals(currentCell);
	}

	public boolean isInEdit() {
		return cellEditing;
	}

	private class GridRegion {
		int kind; // 3 = row area, 4 = column area, 5 = cell area
		int posA; // row index (row and cell areas)
		int bandA; // row band (row and cell areas)
		int posB; // column index (column and cell areas)
		int bandB; // column band (column and cell areas)

		/**
		 * Only row (3) and column (4) areas may use this constructor; cell areas use the
		 * four-argument one.
		 */
		GridRegion(int kind, int rowBand, int row) {
			this.kind = kind;
			switch (kind) {
			case 3:
				posA = row;
				bandA = rowBand;
				break;
			case 4:
				posB = row;
				bandB = rowBand;
				break;
			default:
				throw (new Error());
			}
		}

		GridRegion(int rowBand1, int row1, int rowBand2, int row2) {
			kind = 5;
			bandA = rowBand1;
			posA = row1;
			bandB = rowBand2;
			posB = row2;
		}

		Rectangle getBounds() {
			switch (kind) {
			case 3: {
				GridTrack band = colBands[bandA];
				// A row area spans from the start of the header columns to the end of the footer
				// columns.
				int x = firstColAxis.gridPos, y = band.gridPos
						+ band.positionOf(posA);
				int width = footerColBand.gridPos + footerColBand.extent
						- firstColAxis.gridPos;
				int height = band.getCellSize(posA);
				return new Rectangle(x, y, width, height);
			}
			case 4: {
				GridTrack band = colAxes[bandB];
				int x = band.gridPos + band.positionOf(posB), y = firstRowAxis.gridPos;
				int width = band.getCellSize(posB);
				int height = bottomRowBand.gridPos + bottomRowBand.extent
						- firstRowAxis.gridPos;
				return new Rectangle(x, y, width, height);
			}
			case 5:
				return rectForCell(bandA, posA, bandB, posB, true);
			default:
				return null;
			}
		}

	}

	@Override
	public void draw(Graphics g, Rectangle r) {
		// preDraw runs in rank order and postDraw in reverse, each on its own clone, so one
		// handler's color or clip cannot leak into the next.
		synchronized (drawLock) {
			for (int i = 0; i < behaviorProviders.length; i++)
				behaviorProviders[i].preDraw(NdUtil.cloneGraphics(g));
			Dimension size = getSize();
			if (size.width == 0 && size.height == 0)
				return;
			Rectangle gridBounds = new Rectangle(size);
			Graphics g2 = null;
			g2 = NdUtil.cloneGraphics(g);
			if (borderEnabled) {
				// With the border on, 2 pixels on every side are kept free for it.
				gridBounds.grow(-2, -2);
				g2.clipRect(gridBounds.x, gridBounds.y, gridBounds.width,
						gridBounds.height);
			}
			drawBackground(g2, gridBounds);
			boolean clipClient = false;
			// Each visible scroll bar takes 17 pixels from the client area. No scroll bars are
			// assumed when there is no display.
			if (!GraphicsEnvironment.isHeadless()) {
				if (horizScrollBar.isVisible()) {
					clipClient = true;
					gridBounds.height -= 17;
				}
				if (vertScrollBar.isVisible()) {
					clipClient = true;
					gridBounds.width -= 17;
				}
			}
			if (clipClient)
				g2.clipRect(gridBounds.x, gridBounds.y, gridBounds.width,
						gridBounds.height);
			int i, j;
			for (i = 0; i <= 2; i++)
				for (j = 0; j <= 2; j++)
					if (cellBlocks[i][j].hasPaintable()) {
						Rectangle bounds = cellBlocks[i][j].getBounds();
						Rectangle cliprect = g2.getClipBounds();
						// Blocks outside the current clip are not painted; a null clip skips them
						// all.
						if (cliprect != null && bounds.intersects(cliprect)) {
							Graphics g3 = NdUtil.cloneGraphics(g2);
							g3.clipRect(bounds.x, bounds.y, bounds.width,
									bounds.height);
							cellBlocks[i][j].paint(g3);
							g3.dispose();
						}
					}
			if (borderEnabled) {
				Rectangle cliprect = g.getClipBounds();
				if (cliprect != null
						&& cliprect.intersects(new Rectangle(size)))
					NdUtil.drawBorder(g, 0, 0, size.width, size.height,
							4, 2, Color.lightGray);
			}
			for (i = behaviorProviders.length - 1; i >= 0; i--)
				behaviorProviders[i].postDraw(NdUtil.cloneGraphics(g));
			// Separators are drawn after postDraw, on the client-clipped graphics, so they sit
			// over behavior output but not over the scroll bars.
			if (headerSeparator != null)
				drawHeaderSeparator(g2, gridBounds);
			if (colSeparator != null)
				drawColSeparator(g2, gridBounds);
			g2.dispose();
		}
	}

	void drawCellAt(Graphics g, NdGridCellPos pos, Rectangle rect) {
		Component comp = getCellControl(pos);
		drawCell(g, pos, comp, rect);
	}

	protected void drawCell(Graphics g, NdGridCellPos pos, Component comp,
			Rectangle rect) {
		Graphics g2 = g.create(rect.x, rect.y, rect.width, rect.height);
		// g2 has its origin at the cell corner, so the caller's clip is moved into cell
		// coordinates. g must have a clip, or this fails.
		Rectangle cliprect = g.getClipBounds();
		cliprect.translate(-rect.x, -rect.y);
		g2.clipRect(cliprect.x, cliprect.y, cliprect.width, cliprect.height);
		if (comp != null) {
			// One component paints many cells: it is set up for this cell, painted, then reset.
			prepareControl(comp, pos, rect);
			comp.paint(g2);
			resetControl(comp);
		} else {
			g2.setColor(blankColor);
			g2.fillRect(0, 0, rect.width, rect.height);
		}
		g2.dispose();
		// The highlight goes on the outer graphics after g2 is gone, so it is not cut by the cell
		// clip.
		if (cellIsInRowFocus(pos))
			drawRowHighlight(g, rect, cellIsInFirstCol(pos),
					cellIsInLastCol(pos));
	}

	protected void drawRowHighlight(Graphics g, Rectangle r, boolean firstCol,
			boolean lastCol) {
		int x1 = r.x;
		int x2 = r.x + r.width - 1;
		int y1 = r.y;
		int y2 = r.y + r.height - 1;
		int hWidth = x2 - x1 + 1;
		int vHeight = y2 - y1 + 1;
		NdUtil.drawHorizDashedLine(g, x1, y1, hWidth, Color.black, Color.white);
		NdUtil.drawHorizDashedLine(g, x1, y2, hWidth, Color.black, Color.white);
		// Vertical edges are drawn only at the row's ends, so the cells of a focused row form a
		// single outline.
		if (firstCol)
			NdUtil.drawVertDashedLine(g, x1, y1, vHeight, Color.black,
					Color.white);
		if (lastCol)
			NdUtil.drawVertDashedLine(g, x2, y1, vHeight, Color.black,
					Color.white);
	}

}
