/*
 * Identifies a grid row by type and index. Equality and hashing use both values, and index -1
 * marks a cleared position.
 */
package com.quarilix.ui.grids;

public class NdGridRowPos extends NdGridCellType {

    int rowIndex;
    int rowType;

    /**
     * Defaults to type 1 and index 0.
     */
    public NdGridRowPos() {
        this(0);
    }

    public NdGridRowPos(int i) {
        this(1, i);
    }

    public NdGridRowPos(int i, int j) {
        rowType = i;
        rowIndex = j;
    }

    /**
     * Type 1 with index 3 hashes to 16, and positions that are equal always hash alike.
     */
    public int hashCode() {
        return rowType + rowIndex * 5;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NdGridRowPos)) {
            return false;
        } else {
            NdGridRowPos other = (NdGridRowPos) obj;

            return other.rowType == rowType && other.rowIndex == rowIndex;
        }
    }

    public int getRowType() {
        return rowType;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * Works with clearRowIndex; -1 is the marker value both of them use.
     */
    boolean isRowIndexInvalid() {
        return rowIndex == -1;
    }

    void clearRowIndex() {
        rowIndex = -1;
    }

    public String toString() {
        return getClass().getName() + "[rowType=" + typeToString(rowType) + ",rowIndex=" + rowIndex + "]";
    }
}
