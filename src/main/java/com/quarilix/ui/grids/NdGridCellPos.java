/*
 * Mutable grid cell coordinate holding a section type (HEADER, BODY or FOOTER from NdGridCellType)
 * and an index on each axis. Package code marks a position invalid with reset, which sets both
 * indices to -1, and tests it with isValid. The position can be split into new NdGridRowPos and
 * NdGridColPos objects or compared against them. equals and hashCode use all four fields.
 */
package com.quarilix.ui.grids;

public class NdGridCellPos extends NdGridCellType 
	implements Cloneable {

	int rowIndex;
	int rowType;
	int colIndex;
	int colType;
	
	/**
	 * Only the indices are checked, and reset leaves the types as they were.
	 */
	boolean isValid() {
		return ((rowIndex >= 0) && (colIndex >= 0));
	}
	
	void reset() {
		rowIndex = -1;
		colIndex = -1;
	}
	
	public NdGridCellPos() {
		// The default is BODY row 0, BODY column 0, through the two-index constructor.
		this(0, 0);
	}
	
	/**
	 * Copies all four fields; a null argument throws NullPointerException.
	 */
	public NdGridCellPos(NdGridCellPos cellPos) {
		rowIndex = cellPos.rowIndex;
		rowType = cellPos.rowType;
		colIndex = cellPos.colIndex;
		colType = cellPos.colType;
	}
	
	public NdGridCellPos(NdGridRowPos rowPos, NdGridColPos colPos) {
		this(rowPos.getRowType(), rowPos.getRowIndex(),
			colPos.getColType(), colPos.getColIndex());
	}

	public NdGridCellPos(int rowIndex, int colIndex) {
		this(BODY, rowIndex, BODY, colIndex);
	}

	public NdGridCellPos(int rowType, int rowIndex, int colType, int colIndex) {
		this.rowType = rowType;
		this.rowIndex = rowIndex;
		this.colType = colType;
		this.colIndex = colIndex;
	}

	public int hashCode() {
		// Collisions are common: (BODY, 1, BODY, 0) and (BODY, 0, BODY, 5) both hash to 7.
		return rowType + colType + 5 * rowIndex + colIndex;
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof NdGridCellPos) {
			NdGridCellPos p = (NdGridCellPos) obj;
			if ((p.rowType != rowType) || (p.rowIndex != rowIndex)
					|| (p.colType != colType) || (p.colIndex != colIndex))
				return false;
			return true;
		} else {
			return false;
		}
	}

	public int getRowType() {
		return rowType;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColType() {
		return colType;
	}

	public int getColIndex() {
		return colIndex;
	}
	
	public boolean isInRow(NdGridRowPos rowPos) {
		return (this.rowType == rowPos.rowType) && 
		(this.rowIndex == rowPos.rowIndex);
	}
	
	public boolean isInCol(NdGridColPos colPos) {
		return (this.colType == colPos.colType) &&
		(this.colIndex == colPos.colIndex);
	}
	
	/**
	 * Each call builds a new object, so changing the result does not change this position.
	 */
	public NdGridRowPos getRowPos() {
		return new NdGridRowPos(rowType, rowIndex);
	}
	public NdGridColPos getColPos() {
		return new NdGridColPos(colType, colIndex);
	}
	
	public String toString() {
		String str = getClass().getName();
		str += "[rowType=" + typeToString(rowType);
		str += ",rowIndex=" + rowIndex;
		str += ",colType=" + typeToString(colType);
		str += ",colIndex=" + colIndex;
		str += "]";
		return str;
	}
}
