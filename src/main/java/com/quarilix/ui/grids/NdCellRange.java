/*
 * Describes a block of grid cells by range type and inclusive first and last row and column
 * bounds. Bounds are stored in whatever order they are given, and order() returns a copy with the
 * bounds normalised for that type. equals and hashCode use all five fields, so a reversed range
 * does not equal its ordered form until order() is applied.
 */
package com.quarilix.ui.grids;

public class NdCellRange {
	public static final String VERSION_ID = "$Revision$";
	
	// Range Types
	public static final int ROW_RANGE = 0;
	public static final int COL_RANGE = 1;
	public static final int CAL_RANGE = 2;
	public static final int CELL_RANGE = 3;
	public static final int ALL_RANGE = 4;
	
	// Valid cases are as follows:
	//
	// NdCellRange(ROW_RANGE, row)
	// NdCellRange(COL_RANGE, col)
	// NdCellRange(CAL_RANGE, 1st row, 1st col, last row, last col)
	// NdCellRange(CELL_RANGE, 1st row, 1st col, last row, last col)
		
	private int type;
	private int firstRow, firstCol;
	private int lastRow, lastCol;
	
	/**
	 * The single argument becomes the row for ROW_RANGE and the column for COL_RANGE.
	 */
	public NdCellRange(int type, int row) {
		if(type == ROW_RANGE) {
			this.type = type;
			firstRow = row;
			lastRow = row;
			// A row range zeroes its columns, and toString prints only its row bounds.
			firstCol = 0;
			lastCol = 0;
		}
		else if(type == COL_RANGE) {
			this.type = type;
			firstRow = 0;
			lastRow = 0;
			// A column range zeroes its rows, and toString prints only its column bounds.
			firstCol = row;
			lastCol = row;
		}
	}
		
	/**
	 * Type and bounds are taken as given, with no checks.
	 */
	public NdCellRange(int type, int firstRow, int firstCol, int lastRow, int lastCol) {
		this.type = type;
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.lastRow = lastRow;
		this.lastCol = lastCol;
	}
	
	/**
	 * Builds a one-cell CELL_RANGE from the position's row and column indices; the row and column
	 * types are dropped.
	 */
	public NdCellRange(NdGridCellPos cellPos) {
		int type = CELL_RANGE;
		int row = cellPos.getRowIndex();
		int col = cellPos.getColIndex();
		this.type = type;
		firstRow = row;
		firstCol = col;
		lastRow = row;
		lastCol = col;
	}

	/**
	 * Each range type is normalised on its own axes, and ALL_RANGE is never changed.
	 */
	public NdCellRange order() {
		boolean needsNewRow = false;
		boolean needsNewCol = false;
		if(type == ROW_RANGE && firstRow > lastRow) {
			needsNewRow = true;
		}
		if(type == COL_RANGE && firstCol > lastCol) {
			needsNewCol = true;
		}
		// CAL_RANGE bounds are compared in reading order. If the start is on a later row, both
		// corners swap as a pair: (CAL, 5, 2, 3, 7) becomes (3, 7, 5, 2), and the columns follow
		// their rows even when they are already ascending.
		if(type == CAL_RANGE && firstRow > lastRow) {
			needsNewRow = true;
			needsNewCol = true;
		}
		// On a single row, a start column after the end column also swaps both corners.
		if(type == CAL_RANGE && (firstRow == lastRow) && (firstCol > lastCol)) {
			needsNewRow = true;
			needsNewCol = true;
		}
		// CELL_RANGE swaps each axis on its own: (CELL, 5, 2, 3, 7) becomes (3, 2, 5, 7).
		if(type == CELL_RANGE && firstRow > lastRow) {
			needsNewRow = true;
		}
		if(type == CELL_RANGE && firstCol > lastCol) {
			needsNewCol = true;
		}
		// An already ordered range is returned itself, so callers may get the same object back.
		if(!needsNewRow && !needsNewCol) return this;
		int firstRow2, lastRow2;
		if(!needsNewRow) {
			firstRow2 = firstRow;
			lastRow2 = lastRow;
		}
		else {
			firstRow2 = lastRow;
			lastRow2 = firstRow;
		}
		int firstCol2, lastCol2;
		if(!needsNewCol) {
			firstCol2 = firstCol;
			lastCol2 = lastCol;
		}
		else {
			firstCol2 = lastCol;
			lastCol2 = firstCol;
		}
		return new NdCellRange(type, firstRow2, firstCol2, lastRow2, lastCol2);
	}
	
	public int getType() { return type; }
	
	public int getFirstRow() { return firstRow; }
	public int getFirstCol() { return firstCol; }
	
	public int getLastRow() { return lastRow; }
	public int getLastCol() { return lastCol; }

	private String typeName(int type) {
		if(type == ROW_RANGE) { return "ROW_RANGE"; }
		else if(type == COL_RANGE) { return "COL_RANGE"; }
		else if(type == CAL_RANGE) { return "CAL_RANGE"; }
		else if(type == CELL_RANGE) { return "CELL_RANGE"; }
		else if(type == ALL_RANGE) { return "ALL_RANGE"; }
		return "INVALID"; // assume type==INVALID
	}
	
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof NdCellRange)) return false;
		NdCellRange range = (NdCellRange) obj;
		return (	range.type == type &&
					range.firstRow == firstRow &&
					range.firstCol == firstCol &&
					range.lastRow == lastRow &&
					range.lastCol == lastCol);
	}
	
	public int hashCode() {
		// Mixes type and the four bounds with the usual multiplier of 31, using the same fields as
		// equals.
		int h = type;
		h = 31 * h + firstRow;
		h = 31 * h + firstCol;
		h = 31 * h + lastRow;
		h = 31 * h + lastCol;
		return h;
	}
	
	public String toString() {
		String str = getClass().getName();
		str += "[type=" + typeName(type);
		// Only the bounds that matter to the type are printed; ALL_RANGE and unknown types print
		// just the type name.
		if(type == ROW_RANGE) {
			str += ",firstRow=" + firstRow;
			str += ",lastRow=" + lastRow;			
		}
		if(type == COL_RANGE) {
			str += ",firstCol=" + firstCol;
			str += ",lastCol=" + lastCol;			
		}
		if(type == CELL_RANGE || type == CAL_RANGE) {
			str += ",firstRow=" + firstRow;
			str += ",firstCol=" + firstCol;
			str += ",lastRow=" + lastRow;
			str += ",lastCol=" + lastCol;			
		}
		str += "]";
		return str;
	}
}
