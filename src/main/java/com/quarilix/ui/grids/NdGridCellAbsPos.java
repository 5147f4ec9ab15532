/*
 * Row and column pair with no section types and value equality on both fields. The default is (0,
 * 0). Its hash is 5*row+col, so (0, 5) and (1, 0) share hash 5 but are not equal.
 */
package com.quarilix.ui.grids;

public class NdGridCellAbsPos {
	
	private int row, col;
	
	public NdGridCellAbsPos() {
		this(0, 0);
	}
	
	public NdGridCellAbsPos(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	public int hashCode() { 
		return 5*row + col; 
	}
	
	public boolean equals(Object obj) { 
		if(obj != null && obj instanceof NdGridCellAbsPos) {
			NdGridCellAbsPos p = (NdGridCellAbsPos) obj;
			if((p.row == row) && (p.col == col)) return true;
			return false;
		}
		else {
			return false;
		}		
	}
	
	public int getRow() { return row; }
	public int getCol() { return col; }
	
	public String toString() {
		String str = getClass().getName();
		str += "[row=" + row;
		str += ",col=" + col;
		str += "]";
		return str;
	}
}
