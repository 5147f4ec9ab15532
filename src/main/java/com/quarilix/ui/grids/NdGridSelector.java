/*
 * Tracks the grid's selection as a list of NdCellRange objects, each stored with its anchor as
 * first corner and its moving end as last, so first may exceed last. startSelect appends a
 * one-cell range and makes it current, and extendSelect moves that range's end and repaints only
 * what changed through the NdGrid. Queries scan the whole list, while row insertions, removals and
 * deselectRow rebuild it and clear the current range.
 */
package com.quarilix.ui.grids;

import com.quarilix.util.NdArray;

import java.io.Serializable;

public class NdGridSelector implements Serializable {

    public static final String VERSION_ID = "$Revision$";
    private NdGrid grid;
    /**
     * Index into ranges of the range that extendSelect moves, where -1 means none. Methods that
     * rebuild the list reset it to -1, because old positions no longer match.
     */
    private int currentIndex;
    private NdArray ranges;

    public NdGridSelector(NdGrid grid) {
        this.grid = grid;
        currentIndex = -1;
        ranges = new NdArray();
    }

    private void redraw(NdCellRange range) {
        redraw(range, true);
    }

    /**
     * With flag false the range is only marked for repaint; deselectAll works this way, and
     * startSelect calls flushInvalidRegions right after clearing.
     */
    private void redraw(NdCellRange range, boolean flag) {
        grid.redrawVisibleRange(range);
        if (flag) {
            grid.flushInvalidRegions();
        }
    }

    /**
     * Encodes the direction from anchor to end: 0 when both rows and columns run backwards, 1 when
     * only rows do, 2 when only columns do, 3 when neither does. extendSelect compares these codes
     * to see whether the end crossed the anchor.
     */
    private int getRangeQuadrant(NdCellRange range) {
        if (range.getLastRow() < range.getFirstRow()) {
            if (range.getLastCol() < range.getFirstCol()) {
                return 0;
            } else {
                return 1;
            }
        }
        if (range.getLastCol() < range.getFirstCol()) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * An ALL_RANGE range answers true for every query, whatever type is asked for.
     */
    private boolean isSelected(int i, int r, int c) {
        for (int j = 0; j < ranges.count(); j++) {
            NdCellRange range = (NdCellRange) ranges.get(j);

            if (range.getType() == NdCellRange.ALL_RANGE) {
                return true;
            }
            if (range.getType() != i) {
                continue;
            }
            boolean flag = false;
            // Stored ranges may run either way, so both orders are tested; a range from row 7 to
            // row 3 contains row 5.
            if (r <= range.getFirstRow() && r >= range.getLastRow() || r >= range.getFirstRow() && r <= range.getLastRow()) {
                flag = true;
            }
            boolean flag1 = false;
            if (c <= range.getFirstCol() && c >= range.getLastCol() || c >= range.getFirstCol() && c <= range.getLastCol()) {
                flag1 = true;
            }

            if (i == NdCellRange.ROW_RANGE && flag) // row in-range
            {
                return true;
            }
            if (i == NdCellRange.COL_RANGE && flag1) // col is in-range
            {
                return true;
            }
            if (i == NdCellRange.CELL_RANGE && flag && flag1) // row-col
            // in-range
            {
                return true;
            }
            // CAL_RANGE selects cells in flow order. Rows strictly between the ends are whole. After
            // order(), the first row counts from firstCol on, the last row up to lastCol, and a
            // single row between the two columns.
            if (i == NdCellRange.CAL_RANGE && flag) // row is in range
            {
                if (r == range.getFirstRow() || r == range.getLastRow()) {
                    NdCellRange range2 = range.order();
                    if (r == range2.getFirstRow() && r == range2.getLastRow()) {
                        if (c >= range2.getFirstCol() && c <= range2.getLastCol()) {
                            return true;
                        }
                    } else if (r == range2.getFirstRow()) {
                        if (c >= range2.getFirstCol()) {
                            return true;
                        }
                    } else if (r == range2.getLastRow() && c <= range2.getLastCol()) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sorts the Integer list in place, then walks it twice: the first pass counts values that
     * differ from their predecessor, and the second fills an array of that size. Sorted [1, 2, 3,
     * 3] yields [1, 2, 3], and an empty list yields null.
     */
    private int[] uniqueSorted(NdArray arrayList) {
        if (arrayList.count() == 0) {
            return null;
        }
        arrayList.sortQuick();
        int ai[] = null;
        int i = 0;
        int j = 0;
        do {
            if (j >= 2) {
                break;
            }
            if (j == 1) {
                ai = new int[i];
            }
            i = 0;
            int k = -1;
            for (int l = 0; l < arrayList.count(); l++) {
                int i1 = ((Integer) arrayList.get(l)).intValue();
                if (i1 != k) {
                    if (j == 1) {
                        ai[i] = i1;
                    }
                    i++;
                }
                k = i1;
            }

            j++;
        } while (true);
        return ai;
    }

    /**
     * Flag true means j rows were inserted at row i, and false means j rows starting at row i were
     * removed. Every range is replaced by an ordered copy, and no repaint is requested.
     */
    private void adjustRows(int i, int j, boolean flag) {
        currentIndex = -1;

        NdArray arraylist = new NdArray();
        for (int k = 0; k < ranges.count(); k++) {
            NdCellRange range = ((NdCellRange) ranges.get(k)).order();
            int l = range.getFirstRow();
            int i1 = range.getLastRow();
            // Only row ranges that reach row i move; column and cell ranges are kept as they
            // are.
            if (range.getType() == NdCellRange.ROW_RANGE && i1 >= i) {
                // On insertion, a range starting at or after i shifts down by j, and one that
                // straddles i splits so the new rows stay unselected; rows 2..6 with 3 rows
                // inserted at 4 become 2..3 and 7..9.
                if (flag) {
                    if (l >= i) {
                        arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, l + j, 0, i1 + j, 0));
                    } else {
                        arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, l, 0, i - 1, 0));
                        arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, i + j, 0, i1 + j, 0));
                    }
                } else if (l >= i + j) {
                    arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, l - j, 0, i1 - j, 0));
                } else {
                    int first = Math.min(l, i);
                    int last = i1 >= i + j ? i1 - j : i - 1;
                    if (first <= last) {
                        arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, first, 0, last, 0));
                    }
                }
            } else {
                arraylist.add(range);
            }
        }

        ranges = arraylist;
    }

    /**
     * Adds a one-cell range at (r, c) as the new current range and repaints it at once; when clear
     * is set, earlier ranges are dropped first.
     */
    protected void startSelect(int type, int r, int c, boolean clear) {
        if (clear) {
            deselectAll();
        }
        NdCellRange range = new NdCellRange(type, r, c, r, c);
        ranges.add(range);
        currentIndex = ranges.count() - 1;
        redraw(range, true);
    }

    /**
     * Does nothing if there is no current range or the end is unchanged; otherwise swaps in a
     * range with the same anchor and the new end.
     */
    protected void extendSelect(int r, int c) {
        NdCellRange oldRange, newRange;
        if ((oldRange = currentRange()) == null) {
            return;
        }
        if (oldRange.getLastRow() == r && oldRange.getLastCol() == c) {
            return;
        }

        newRange = new NdCellRange(oldRange.getType(), oldRange.getFirstRow(), oldRange.getFirstCol(), r, c);

        ranges.set(currentIndex, newRange);
        // Row and column ranges repaint only the strip between the old end and the new end, which
        // covers both growing and shrinking.
        if (oldRange.getType() == NdCellRange.ROW_RANGE) {
            redraw(new NdCellRange(oldRange.getType(), oldRange.getLastRow(), oldRange.getLastCol(), r, c));
        } else if (oldRange.getType() == NdCellRange.COL_RANGE) {
            redraw(new NdCellRange(oldRange.getType(), oldRange.getLastRow(), oldRange.getLastCol(), r, c));
        } else if (oldRange.getType() == NdCellRange.CELL_RANGE) {
            // While the end stays in one quadrant, only changed rows, changed columns and the
            // corner are repainted. For anchor (0,0) moving from (2,2) to (4,3), that is rows 2..4
            // over columns 0..3, rows 0..4 over columns 2..3, and (2,2)..(4,3). Crossing the
            // anchor repaints both ranges whole.
            if (getRangeQuadrant(oldRange) == getRangeQuadrant(newRange)) {
                if (r != oldRange.getLastRow()) {
                    redraw(new NdCellRange(oldRange.getType(), oldRange.getLastRow(), oldRange.getFirstCol(), r, c));
                }
                if (c != oldRange.getLastCol()) {
                    redraw(new NdCellRange(oldRange.getType(), oldRange.getFirstRow(), oldRange.getLastCol(), r, c));
                }
                redraw(new NdCellRange(oldRange.getType(), oldRange.getLastRow(), oldRange.getLastCol(), r, c));
            } else {
                redraw(oldRange);
                redraw(newRange);
            }
        } else if (oldRange.getType() == NdCellRange.CAL_RANGE) {
            redraw(oldRange);
            redraw(newRange);
        }
    }

    protected boolean isAllSelected() {
        return isSelected(4, 0, 0);
    }

    protected boolean isRowSelected(int i) {
        return isSelected(0, i, 0);
    }

    protected boolean isColSelected(int i) {
        return isSelected(1, 0, i);
    }

    /**
     * Tests type 3 ranges and then type 2 ranges at (i, j). Row and column ranges are not
     * consulted, though any ALL_RANGE range makes the first call true.
     */
    protected boolean isCellSelected(int i, int j) {
        if (isSelected(3, i, j)) {
            return true;
        }
        if (isSelected(2, i, j)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects every row of every row range, after ordering each range. Overlapping ranges 1..3
     * and 2..5 give [1, 2, 3, 4, 5], and no row ranges give null.
     */
    protected int[] getSelectedRows() {
        NdArray arraylist = new NdArray();
        for (int i = 0; i < ranges.count(); i++) {
            NdCellRange range = (NdCellRange) ranges.get(i);
            if (range.getType() == NdCellRange.ROW_RANGE) {
                NdCellRange range1 = range.order();
                for (int j = range1.getFirstRow(); j <= range1.getLastRow(); j++) {
                    arraylist.add(new Integer(j));
                }

            }
        }

        return uniqueSorted(arraylist);
    }

    protected int[] getSelectedCols() {
        NdArray arraylist = new NdArray();
        for (int i = 0; i < ranges.count(); i++) {
            NdCellRange range = (NdCellRange) ranges.get(i);
            if (range.getType() == NdCellRange.COL_RANGE) {
                NdCellRange range1 = range.order();
                for (int j = range1.getFirstCol(); j <= range1.getLastCol(); j++) {
                    arraylist.add(new Integer(j));
                }

            }
        }

        return uniqueSorted(arraylist);
    }

    /**
     * Returns ordered copies in list order, or null when nothing is selected.
     */
    protected NdCellRange[] getSelectedRanges() {
        if (ranges.count() == 0) {
            return null;
        }

        NdCellRange ranges[] = new NdCellRange[this.ranges.count()];
        for (int i = 0; i < this.ranges.count(); i++) {
            ranges[i] = ((NdCellRange) this.ranges.get(i)).order();
        }

        return ranges;
    }

    /**
     * Empties the list before marking each old range for repaint; nothing is flushed here.
     */
    protected void deselectAll() {
        NdArray arraylist = ranges;
        ranges = new NdArray();
        currentIndex = -1;
        for (int i = 0; i < arraylist.count(); i++) {
            NdCellRange range = (NdCellRange) arraylist.get(i);
            redraw(range, false);
        }

    }

    protected NdCellRange currentRange() {
        if (currentIndex == -1) {
            return null;
        } else {
            return (NdCellRange) ranges.get(currentIndex);
        }
    }

    /**
     * Appends without repainting and without changing the current range.
     */
    protected void select(NdCellRange range) {
        ranges.add(range);
    }

    /**
     * Splits any row range that contains row i around it, so 2..6 becomes 2..3 and 5..6, and drops
     * a range that is only row i. Afterwards it repaints just row i.
     */
    protected void deselectRow(int i) {
        currentIndex = -1;

        NdArray arraylist = new NdArray();
        for (int j = 0; j < ranges.count(); j++) {
            NdCellRange range = ((NdCellRange) ranges.get(j)).order();
            int k = range.getFirstRow();
            int l = range.getLastRow();
            if (range.getType() == NdCellRange.ROW_RANGE
                    && i >= k
                    && i <= l) {
                if (i > k) {
                    arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, k, 0, i - 1, 0));
                }
                if (i < l) {
                    arraylist.add(new NdCellRange(NdCellRange.ROW_RANGE, i + 1, 0, l, 0));
                }
            } else {
                arraylist.add(range);
            }
        }

        ranges = arraylist;
        redraw(new NdCellRange(NdCellRange.ROW_RANGE, i));
    }

    protected void adjustForRowsInserted(int i, int j) {
        adjustRows(i, j, true);
    }

    protected void adjustForRowsRemoved(int i, int j) {
        adjustRows(i, j, false);
    }
}
