package com.quarilix.template.metaphor.dectable;

/**
 * A rectangle of decision table cells: its upper left cell, its width (x extent, in columns) and
 * height (y extent, in rows), and its type: 0 for whole rows, 1 for whole columns, 2 for a block
 * of cells.
 */
public class NdDecTableCellRange {

    public static final int ROWS = 0;
    public static final int COLUMNS = 1;
    public static final int CELLS = 2;

    private final NdDecTableCellCoordinates origin;
    private final int xExtent;
    private final int yExtent;
    private final int type;

    public NdDecTableCellRange(NdDecTableCellCoordinates origin, int xExtent, int yExtent, int type) {
        this.origin = origin;
        this.xExtent = xExtent;
        this.yExtent = yExtent;
        this.type = type;
    }

    public NdDecTableCellCoordinates getOrigin() {
        return origin;
    }

    public int getXExtent() {
        return xExtent;
    }

    public int getYExtent() {
        return yExtent;
    }

    public int getType() {
        return type;
    }

    /** True when the range is not empty and lies inside a table of the given size. */
    public boolean isValid(int rowCount, int columnCount) {
        return origin != null && xExtent > 0 && yExtent > 0
            && origin.getRow() >= 0 && origin.getColumn() >= 0
            && origin.getRow() + yExtent <= rowCount
            && origin.getColumn() + xExtent <= columnCount;
    }

    /** The cells of the range, row by row. */
    public NdDecTableCellCoordinates[] getAllCoordinates() {
        if (origin == null || xExtent <= 0 || yExtent <= 0) {
            return new NdDecTableCellCoordinates[0];
        }
        NdDecTableCellCoordinates[] all = new NdDecTableCellCoordinates[xExtent * yExtent];
        int k = 0;
        for (int r = 0; r < yExtent; r++) {
            for (int c = 0; c < xExtent; c++) {
                all[k++] = new NdDecTableCellCoordinates(origin.getRow() + r, origin.getColumn() + c);
            }
        }
        return all;
    }

    @Override
    public String toString() {
        return origin + "+" + xExtent + "x" + yExtent + "/" + type;
    }
}
