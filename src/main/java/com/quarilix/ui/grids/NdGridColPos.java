/*
 * Column coordinate made of a section type and an index, with equality on both fields and a hash
 * of 5*index+type. Package code marks it unset with index -1.
 */
package com.quarilix.ui.grids;

public class NdGridColPos extends NdGridCellType {
	int colType;
	int colIndex;

	public NdGridColPos() {
		// The default is HEADER column 0, while the one-argument form picks BODY.
		this(HEADER, 0);
	}

	public NdGridColPos(int index) {
		this(BODY, index);
	}

	public NdGridColPos(int type, int index) {
		this.colType = type;
		this.colIndex = index;
	}

	public int hashCode() {
		return 5 * colIndex + colType;
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof NdGridColPos) {
			NdGridColPos cp = (NdGridColPos) obj;
			return (cp.colType == colType && cp.colIndex == colIndex);
		}
		return false;
	}

	public int getColType() { return colType; }
	public int getColIndex() { return colIndex; }
	
	boolean isUnset() {
		// markUnset changes only the index, so the type is kept.
		return (colIndex == -1);
	}
	
	void markUnset() {
		colIndex = -1;
	}
	
	public String toString() {
		String str = getClass().getName();
		str += "[colType=" + typeToString(colType);
		str += ",colIndex=" + colIndex;
		str += "]";
		return str;
	}
}
