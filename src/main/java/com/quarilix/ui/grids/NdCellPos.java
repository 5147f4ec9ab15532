/*
 * Holds a row and column coordinate with a type code for each axis, which toString names 0
 * HEADING, 1 BODY, 2 FOOTER and 3 ABSOLUTE. Two positions are equal only when all four fields
 * match.
 */
package com.quarilix.ui.grids;

public class NdCellPos {
	public static final String VERSION_ID = "$Revision$";
	
	private int rowType, row;
	private int colType, col;

	public NdCellPos() {
		// The default is type 3 (ABSOLUTE, by typeName) at row 0, column 0.
		this(3, 0, 3, 0);
	}
	
	public NdCellPos(int row, int col) {
		// The two-argument form uses type 1 (BODY) on both axes.
		this(1, row, 1, col);
	}
	
	public NdCellPos(int rowType, int row, int colType, int col) {
		this.rowType = rowType;
		this.row = row;
		this.colType = colType;
		this.col = col;
	}
	
	public int hashCode() { 
		// Distinct positions can share a hash: row 1, column 0 and row 0, column 5 both add 5 to
		// the type sum, and equals still tells them apart.
		return rowType + colType + 5*row + col; 
	}
	
	public boolean equals(Object obj) { 
		if(obj == null || !(obj instanceof NdCellPos)) return false;
		NdCellPos p = (NdCellPos) obj;
		if(	p.rowType != rowType ||
			p.row != row ||
			p.colType != colType ||
			p.col != col) return false;
		return true;
	}
	
	public int getRowType() { return rowType; }
	public int getRow() { return row; }

	public int getColType() { return colType; }
	public int getCol() { return col; }
	
	/**
	 * Any code outside 0 to 3 prints as INVALID.
	 */
	private String typeName(int type) {
		if(type == 0) { return "HEADING"; }
		else if(type == 1) { return "BODY"; }
		else if(type == 2) { return "FOOTER"; }
		else if(type == 3) { return "ABSOLUTE"; }
		return "INVALID"; // assume type==INVALID
	}
	
	public String toString() {
		String str = getClass().getName();
		str += "[rowType=" + typeName(rowType);
		str += ",row=" + row;
		str += ",colType=" + typeName(colType);
		str += ",col=" + col;
		str += "]";
		return str;
	}
}
