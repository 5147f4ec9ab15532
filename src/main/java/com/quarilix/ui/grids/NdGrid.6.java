package com.quarilix.ui.grids;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdControlEditable;
import com.quarilix.ui.controls.NdVirtualControl;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

public class NdGrid extends NdComponent implements NdVirtualGridContainer {
	private NdGridSelector selector = new NdGridSelector(this);

	/**
	 * Row and column type 1 mark data cells; index -1 means there is no current cell until
	 * setCurrentCell assigns one.
	 */
	private transient NdGridCellPos currentCell = new NdGridCellPos(1, -1, 1, -1);

	private transient Component currentControl = null;

	private transient boolean cellEditing = false;

	private int focusCol = -1;
	private int focusRow = -1;

	boolean autoColSize = true;
	boolean autoRowSize = true;

	// selection mode
	private int selectionMode = 0;

	private boolean fireSelectEvents = true;

	// axis window managers

	AbstractGridWindow firstColAxis;
	AbstractGridWindow colAxis;
	AbstractGridWindow footerColBand;

	AbstractGridWindow firstRowAxis;
	AbstractGridWindow rowAxis;
	AbstractGridWindow bottomRowBand;

	// thread synch

	transient Object drawLock;

	private transient NdGridCellPos cellPosScratch;

	// custom cell mapper

	NdGridOffsetAdjuster cellMapper = null;

	/**
	 * Sets the current cell to the specified position, and updates any visible
	 * controls accordingly.
	 */

	private void setCurrentCell(NdGridCellPos pos) {
		if (pos != null) {
			// Re-selecting the same cell only resets the control's realized state, without hiding
			// it, ending the edit or redrawing.
			if (pos.equals(currentCell)) {
				resetCurrentControl();
				return;
			}
		}

		// release the current cell
		if (currentCell.isValid()) {
			Component c = getCellComponentFor(currentCell);

			// The edit is validated before it is ended, so the control can still check its value
			// while editing is active.
			if (cellEditing) {
				if (c instanceof NdControlEditable) {
					((NdControlEditable) c).validateEdit();
				}

				endCurrentControlEdit();
			}

			// tell the control to go away
			NdGridCellPos lastPos = new NdGridCellPos(currentCell);
			if (c instanceof NdVirtualControl)
				c.setVisible(false);

			currentCell.reset();
			currentControl = null;

			justRedrawCell(lastPos);
		}

		// A null position only releases the current cell, leaving none.
		if (pos == null)
			return;

		// An invalid position also leaves no current cell, since the old one is already released.
		if (!isValidPos(pos))
			return;

		// set currentCell
		currentCell.rowType = pos.rowType;
		currentCell.colType = pos.colType;
		currentCell.rowIndex = pos.rowIndex;
		currentCell.colIndex = pos.colIndex;

		// fetch the control for the new cell
		currentControl = getCellComponentFor(currentCell);

		// ensure the control is correct
		if (currentControl instanceof NdVirtualControl) {
			NdVirtualControl c = (NdVirtualControl) currentControl;
			c.resetRealizedState();
			c.useRealizedState();
		}

		updateCurrentCellComponent();
	}

	private void resetCurrentControl() {
		if (currentCell.isValid()) {
			Component c = getCellComponentFor(currentCell);

			if (c instanceof NdVirtualControl)
				((NdVirtualControl) c).resetRealizedState();
		}
	}

	/**
	 * Resets state and bounds of the specified control to reflect the given
	 * position.
	 */

	protected void prepareControl(Component c, NdGridCellPos pos) {
		prepareControl(c, pos, visibleRectForCell(pos, false));
	}

	/**
	 * Resets state and bounds of the specified control to reflect the given
	 * position.
	 */

	protected void prepareControl(Component c, NdGridCellPos pos, Rectangle bounds) {
		// Only the current cell's control uses the realized state; every other cell is drawn from
		// the virtual state.
		if (c instanceof NdVirtualControl) {
			NdVirtualControl nvc = (NdVirtualControl) c;

			// the current cell uses the realized state, all others the virtual one
			if (pos.equals(currentCell))
				nvc.useRealizedState();
			else
				nvc.useVirtualState();
		}

		// Null bounds leave the control's bounds unchanged.
		if (bounds != null)
			c.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

		// Records the cell being prepared; resetControl clears it, so calls should be paired.
		cellPosScratch = pos;
	}

	protected void resetControl(Component c) {
		cellPosScratch = null;

		if (c instanceof NdVirtualControl) {
			NdVirtualControl nvc = (NdVirtualControl) c;
			nvc.useVirtualState();
		}
	}

	/**
	 * Returns the selected row.
	 */

	public synchronized int getSelectedRow() {
		// row focus mode
		if (selectionMode == 4)
			return focusRow;
		else {
			int[] rows = selector.getSelectedRows();

			if (rows == null || rows.length == 0)
				return -1;

			return rows[0];
		}
	}

	/**
	 * Returns an array containing the indices of the selected rows.
	 */

	public synchronized int[] getSelectedRows() {
		return selector.getSelectedRows();
	}

	/**
	 * Returns an array containing the indices of the selected columns.
	 */

	public synchronized int[] getSelectedCols() {
		return selector.getSelectedCols();
	}

	/**
	 * Returns an array containing the selected cell ranges.
	 */

	public synchronized NdCellRange[] getSelectedRanges() {
		return selector.getSelectedRanges();
	}

	/**
	 * Selects the row indicated by index.
	 */

	public void selectRow(int index) {
		// In row focus mode, selecting moves focus to column 0 and steps down one row at a time,
		// so an unselectable row lands on the next selectable one below it.
		if (selectionMode == 4) {
			changeFocus(index, 0, 0, 1, false, true);
		} else {
			synchronized (this) {
				selector.select(new NdCellRange(0, index));
			}
		}
	}

	public synchronized void deselectRow(int index) {
		selector.deselectRow(index);
	}

	/**
	 * Selects the column indicated by index.
	 */

	public synchronized void selectCol(int index) {
		selector.select(new NdCellRange(1, index));
	}

	/**
	 * Selects the range specified.
	 */

	public synchronized void selectRange(NdCellRange range) {
		selector.select(range);
	}

	/**
	 * Deselects (and removes from the selection list) all current selections.
	 */

	public synchronized void deselectAll() {
		selector.deselectAll();
	}

	/**
	 * Returns true if the cell at the given position is selected.
	 */

	protected boolean cellIsSelected(NdGridCellPos pos) {
		// always unselected
		if (selectionMode == 0 || selectionMode == 3)
			return false;

		if (pos == null)
			return false;

		// row focus?
		if (selectionMode == 4
				&& pos.rowType == 1
				&& pos.rowIndex == focusRow)
			return true;

		// the focus cell itself is not drawn as selected
		else if (selectionMode == 1
				&& pos.rowType == 1
				&& pos.rowIndex == focusRow
				&& pos.colType == 1
				&& pos.colIndex == focusCol)
			return false;

		// cell selection
		else if (selector.isAllSelected())
			return true;

		else if (pos.rowType == 1
				&& selector.isRowSelected(pos.rowIndex))
			return true;

		else if (pos.colType == 1
				&& selector.isColSelected(pos.colIndex))
			return true;

		else if (pos.rowType == 1
				&& pos.colType == 1
				&& selector.isCellSelected(pos.rowIndex, pos.colIndex))
			return true;

		return false;
	}

	/**
	 * Will move the focus directly.
	 */

	public synchronized void moveFocus(int navKey) {
		navigateFocus(navKey, false);
	}

	private GridRegion[] changeFocus(int r, int c, int rd, int cd,
			boolean fireEvents, boolean doRedraws) {
		// Null means no selectable cell in that direction; focus is left unchanged.
		NdGridCellPos pos = findSelectableCell(r, c, rd, cd);

		if (pos == null) // there's no selectable cell in the direction we're looking
			return null;

		Vector oldFocusRects = new Vector();

		int oldFocusRow = focusRow;
		int oldFocusCol = focusCol;

		boolean validRow = pos.rowIndex >= 0 && pos.rowIndex < rowAxis.totalCount;
		boolean validCol = pos.colIndex >= 0 && pos.colIndex < colAxis.totalCount;

		focusRow = validRow ? pos.rowIndex : -1;
		focusCol = validCol ? pos.colIndex : -1;
		// Snapshot of the new focus, used to detect a control changing focus during setSiteFocus.
		int nfr = focusRow;
		int nfc = focusCol;

		// FOCUS OFF

		if (oldFocusRow >= 0 && oldFocusCol >= 0) {
			Component offFocus = getCellComponentAt(1, oldFocusRow,
					1, oldFocusCol);

			if (offFocus instanceof NdVirtualControl)
				((NdVirtualControl) offFocus).setSiteFocus(false);

			// Returning null tells navigateFocus to cancel, with no redraw and no focus event.
			if (nfr != focusRow || nfc != focusCol) {
				// a component has intervened to change focus during the event,
				// we have no choice but to yield
				return null;
			}

			// tag old selection rectangle for drawing
			if (oldFocusRow < rowAxis.totalCount
					&& oldFocusCol < colAxis.totalCount) {
				// Row mode repaints the whole row instead of a single cell.
				if (isRowMode())
					oldFocusRects.addElement(new GridRegion(3, 1, oldFocusRow));
				else
					oldFocusRects.addElement(new GridRegion(1, oldFocusRow, 1, oldFocusCol));
			}
		}

		// FOCUS ON

		if (nfr < rowAxis.totalCount && nfc < colAxis.totalCount && nfr >= 0 && nfc >= 0) {
			Component onFocus = getCellComponentAt(1, nfr,
					1, nfc);
			if (onFocus instanceof NdVirtualControl)
				((NdVirtualControl) onFocus).setSiteFocus(true);

			if (nfr != focusRow || nfc != focusCol) {
				// same as above
				return null;
			}

			// tag new selection rectangle for drawing
			if (nfr < rowAxis.totalCount && nfc < colAxis.totalCount) {
				if (isRowMode())
					oldFocusRects.addElement(new GridRegion(3, 1, nfr));
				else
					oldFocusRects.addElement(new GridRegion(1, nfr, 1, nfc));
			}
		}

		// redraw now, or hand the regions back to the caller
		GridRegion[] rects = null;

		// When drawing here, null is returned even on success; only callers passing false can read
		// null as cancellation.
		if (doRedraws) {
			Rectangle r2;

			for (int x = 0; x < oldFocusRects.size(); x++) {
				r2 = ((GridRegion) oldFocusRects.elementAt(x)).getBounds();

				if (r2 != null)
					draw(r2);
			}
		} else {
			rects = new GridRegion[oldFocusRects.size()];
			oldFocusRects.copyInto(rects);
		}

		// pass on the event

		if (fireEvents)
			postFocusEvent(focusRow, focusCol);

		return rects;
	}

	// traverse the grid looking for first selectable cell,
	// in the direction of the decoded movement which is passed in
	// as two ints telling how far to step on each axis

	private NdGridCellPos findSelectableCell(int r, int c, int rd, int cd) {
		int firstGroup_cnt = firstColAxis.totalCount;
		int frontGroup_cnt = colAxis.totalCount;
		int firstTitle_cnt = firstRowAxis.totalCount;
		int frontTitle_cnt = rowAxis.totalCount;

		// With no data rows or columns nothing is selectable.
		if (frontTitle_cnt == 0 || frontGroup_cnt == 0)
			return null;

		boolean found = false;

		// ensure we're selecting something selectable

		if (c < 0)
			c = 0;
		else if (c >= frontGroup_cnt)
			c = frontGroup_cnt - 1;
		// A start outside the grid is clamped to the nearest edge.
		if (r < 0)
			r = 0;
		else if (r >= frontTitle_cnt)
			r = frontTitle_cnt - 1;

		// loop to find something that passes the test

		while (r >= 0 && r < frontTitle_cnt
				&& c >= 0 && c < frontGroup_cnt) {
			NdGridCellSpan span = getCellSpanAt(1, r, 1, c);
			// A cell qualifies only if no span covers it and its row and column offsets are
			// non-zero.
			if (!span.getInRowSpan()
					&& !span.getInColSpan()
					&& getRowOffset(1, r) != 0
					&& getColOffset(1, c) != 0) {
				found = true;
				break;
			}

			// With no step, only the start cell is tested.
			if (rd == 0 && cd == 0)
				break;

			// The walk ends when it leaves the grid, and null is returned.
			c += cd;
			r += rd;
		}

		if (!found)
			return null;

		return new NdGridCellPos(1, r, 1, c);
	}

	// moves the focus, or extends the selection, in response to a navigation key;
	// fireEvents tells whether focus and select events are posted

	private void navigateFocus(int navKey, boolean fireEvents) {
		int fcr = focusRow;
		int fcc = focusCol;

		// decode the extended keys, which move like their plain
		// counterparts but extend the selection

		boolean xsel = false;

		// Keys 15 to 22 move like keys 1 to 7 and 14 but extend the selection.
		switch (navKey) {
			case 15:
				navKey = 1;
				xsel = true;
				break;
			case 16:
				navKey = 2;
				xsel = true;
				break;
			case 17:
				navKey = 3;
				xsel = true;
				break;
			case 18:
				navKey = 4;
				xsel = true;
				break;
			case 19:
				navKey = 5;
				xsel = true;
				break;
			case 20:
				navKey = 6;
				xsel = true;
				break;
			case 21:
				navKey = 7;
				xsel = true;
				break;
			case 22:
				navKey = 14;
				xsel = true;
				break;
		}

		// only some selection modes allow extending the selection

		if (xsel && selectionMode != 5
				&& selectionMode != 1
				&& selectionMode != 2)
			return;

		// Extension continues from the far corner of the current range, not from the focus cell.
		if (xsel) {
			NdCellRange curr = selector.currentRange();

			if (curr != null) {
				fcr = curr.getLastRow();
				fcc = curr.getLastCol();
			}
		}

		// movement vars

		int rd = 0;
		int cd = 0;

		// trap out of bounds focus

		int r_ok = (fcr < 0) ? 0 : ((fcr >= rowAxis.totalCount) ? 2 : 1);
		int c_ok = (fcc < 0) ? 0 : ((fcc >= colAxis.totalCount) ? 2 : 1);
		boolean acr = false;

		switch (navKey) {
			case 1: // next row
				acr = true;
				fcr = fcr + 1;
				rd = 1;
				break;

			case 2: // previous col
				acr = true;
				fcc = fcc - 1;
				cd = -1;
				break;

			case 3: // page down
				// Page down goes to the last visible row, and 4 rows further if focus is already
				// there; e.g. firstVisible 10 and visibleCount 8 give row 17, or row 21 when focus
				// is on 17.
				if (r_ok == 1)
					fcr = rowAxis.firstVisible + rowAxis.visibleCount - 1;
				if (fcr == focusRow)
					fcr += 4;
				rd = 1;
				break;

			case 4: // page left
				// Page left goes to the column just before the first visible one, and 4 further if
				// focus is already there.
				if (c_ok == 1)
					fcc = colAxis.firstVisible - 1;
				if (fcc == focusCol)
					fcc -= 4;
				cd = -1;
				break;

			case 5: // page right
				if (c_ok == 1)
					fcc = colAxis.firstVisible + colAxis.visibleCount - 1;
				if (fcc == focusCol)
					fcc += 4;
				cd = 1;
				break;

			case 6: // page up
				if (r_ok == 1)
					fcr = rowAxis.firstVisible - 1;
				if (fcr == focusRow)
					fcr -= 4;
				rd = -1;
				break;

			case 7: // next col
				acr = true;
				fcc = fcc + 1;
				cd = 1;
				break;

			case 8: // last row
				fcr = rowAxis.totalCount - 1;
				rd = -1;
				break;

			case 9: // end of grid
				fcc = colAxis.totalCount - 1;
				fcr = rowAxis.totalCount - 1;
				rd = -1;
				cd = -1;
				break;

			case 10: // first col
				fcc = 0;
				cd = 1;
				break;

			case 11: // last col
				fcc = colAxis.totalCount - 1;
				cd = -1;
				break;

			case 12: // first row
				fcr = 0;
				rd = 1;
				break;

			case 13: // beginning of grid
				fcc = 0;
				fcr = 0;
				rd = 1;
				cd = 1;
				break;

			case 14: // previous row
				acr = true;
				fcr = fcr - 1;
				rd = -1;
				break;

			default:
				// do nothing
				return;
		}

		if (rd == 0 && cd == 0)
			return;

		// redraw area

		GridRegion aoi[] = null;

		int nfr, nfc;

		if (xsel) {
			NdGridCellPos pos = findSelectableCell(fcr, fcc, rd, cd);

			if (pos == null)
				return;

			nfr = pos.rowIndex;
			nfc = pos.colIndex;

			// extend the selection to this point
			selector.extendSelect(nfr, nfc);
		} else {
			// Regions come back undrawn so they can be drawn after scrolling.
			aoi = changeFocus(fcr, fcc, rd, cd, fireEvents, false);

			if (aoi == null)
				// blown out of bounds, or other cancellation
				return;

			nfr = focusRow;
			nfc = focusCol;

			// start a new selection at the focus cell
			if (selectionMode == 1) {
				selector.startSelect(3, nfr, nfc, true);
			} else if (selectionMode == 2) {
				selector.startSelect(2, nfr, nfc, true);
			} else if (selectionMode == 5) {
				selector.startSelect(0, nfr, nfc, true);
			}
		}

		// set scrolling values

		int vsp = -1, hsp = -1;
		int hc = 0, vc = 0;

		switch (navKey) {
			case 3:
				vsp = nfr;
				break;
			case 4:
				hsp = colStartForWidth(nfc);
				break;
			case 5:
				hsp = nfc;
				break;
			case 6:
				vsp = rowStartForHeight(nfr);
				break;
			default: {
				// If the move leaves the grid, scroll to the nearer edge; otherwise scroll the
				// target into view.
				int nr_ok = (nfr < 0) ? 0 : ((nfr >= rowAxis.totalCount) ? 2 : 1);

				// clipping behavior
				if (r_ok != 0 && nr_ok == 0) {
					// chop back to beginning
					vsp = 0;
				} else if (r_ok != 2 && nr_ok == 2) {
					// push to end
					vsp = rowAxis.totalCount - 1;
				}

				int nc_ok = (nfc < 0) ? 0 : ((nfc >= colAxis.totalCount) ? 2 : 1);

				// clipping behavior
				if (c_ok != 0 && nc_ok == 0) {
					// chop back to beginning
					hsp = 0;
				} else if (c_ok != 2 && nc_ok == 2) {
					// push to end
					hsp = colAxis.totalCount - 1;
				}
				break;
			}
		}

		// With auto row size the scroll is by row index; otherwise it is a pixel position made
		// from windowPos plus the row's offset.
		if (vsp != -1)
			if (autoRowSize)
				setScrollRow(vsp);
			else
				setVerticalScrollPos(rowAxis.windowPos + rowAxis.positionOf(vsp));

		else
			scrollRowIntoView(nfr);

		if (hsp != -1)
			if (autoColSize)
				setScrollCol(hsp);
			else
				setHorizontalScrollPos(colAxis.windowPos + colAxis.positionOf(hsp));

		else
			scrollColIntoView(nfc);

		// this changes the cell's metrics

		setCurrentCell(null);

		// redraw, culling as necessary

		if (aoi != null && aoi.length > 0) {
			Rectangle d = null;

			// Single-step moves draw the union of the old and new focus regions at once; page and
			// jump moves draw each region separately because the regions may be far apart.
			if (acr) {
				Rectangle rcv = null;

				for (int i = 0; i < aoi.length; i++) {
					d = aoi[i].getBounds();

					// only redraw changed cells or rows
					if (d != null) {
						if (rcv == null)
							rcv = d;
						else
							rcv.add(d);
					}
				}

				if (rcv != null)
					draw(rcv);
			} else {
				for (int i = 0; i < aoi.length; i++) {
					d = aoi[i].getBounds();

					// only redraw changed cells or rows
					if (d != null) {
						draw(d);
					}
				}
			}
		}

		// Select events need both the caller's flag and fireSelectEvents.
		if (fireEvents && fireSelectEvents)
			postSelectEvent();
	}

	/**
	 * Requests that cell editing begin at the cell indicated by pos.
	 * If the grid decides to accept the request, focus will also be
	 * set in the grid as a side effect.
	 */

	public void startCellEdit(NdGridCellPos pos) {
		// validate the last edit
		validateCellEdit();

		// now we can end it
		endCellEdit();

		// only data cells can be edited

		if (pos.rowType != 1
				|| pos.colType != 1)
			return;

		// check bounds

		if (isValidPos(pos)) {
			// Focus, scrolling and current cell change under drawLock so a paint does not see them
			// half-updated.
			synchronized (drawLock) {
				// check if we're already on the cell
				if (!pos.equals(currentCell)) {
					// assign the control first so we can do scrolling calcs
					// using visibleRectForCell()

					Component c = getCellComponentFor(pos);

					prepareControl(c, pos);

					// move the focus to the cell

					changeFocus(pos.rowIndex, pos.colIndex, 0, 1,
							true, true);

					// scroll to it

					makeCellVisible(pos);

					// set current cell

					setCurrentCell(pos);

					// Undoes prepareControl above.
					resetControl(c);
				}
			}

			// start

			startCurrentControlEdit();
		}

	}

	/**
	 * Has no effect unless an edit is active.
	 */
	public void validateCellEdit() {
		if (cellEditing) {
			Component c = getCellComponentFor(currentCell);

			if (c instanceof NdControlEditable)
				((NdControlEditable) c).validateEdit();
		}
	}

	public void endCellEdit() {
		if (cellEditing)
			endCurrentControlEdit();
	}

	private int getTotalRowCount() {
		// Counts span all three row bands: leading, main and bottom.
		return firstRowAxis.totalCount + rowAxis.totalCount + bottomRowBand.totalCount;
	}

	private int getTotalColCount() {
		return firstColAxis.totalCount + colAxis.totalCount + footerColBand.totalCount;
	}

	Component getCellComponentAt(int rowType, int rowIndex, int colType, int colIndex) {
		return getCellComponentFor(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
	}

	/**
	 * Cell state is computed on the untranslated position, but the mapper's translated position is
	 * what is passed on.
	 */
	Component getCellComponentFor(NdGridCellPos pos) {
		// exec the various cell state queries

		NdGridCellInfo rci = new NdGridCellInfo();

		rci.isSelected = cellIsSelected(pos);
		rci.isInFocus = cellIsInFocus(pos);
		rci.isInEdit = cellIsInEdit(pos);

		// adjust the thing sent out if there's a custom cell model

		Component c = callGetCellComponent(cellMapper == null ?
				pos : cellMapper.translateCellPos(pos), rci);

		// add virtual controls to the grid

		if (c != null && c.getParent() != this)
			if (c instanceof NdVirtualControl)
				add(c);

		return c;
	}

	NdGridCellSpan getCellSpanAt(int rowType, int rowIndex, int colType, int colIndex) {
		return getMappedCellSpan(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
	}

}
