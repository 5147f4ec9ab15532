/*
 * Identifies a table cell, and a field within it, as an immutable value that can serve as a hash
 * key, since equals and hashCode both use the row, column and field index.
 */
package com.quarilix.template.metaphor.dectable;

/**
 * A cell of a decision table, and optionally one field of it.
 */
public class NdDecTableCellCoordinates {

    private final int row;
    private final int column;
    private final int fieldIndex;

    public NdDecTableCellCoordinates(int row, int column) {
        // Sets the field index to 0, so (2, 3) equals (2, 3, 0).
        this(row, column, 0);
    }

    public NdDecTableCellCoordinates(int row, int column, int fieldIndex) {
        this.row = row;
        this.column = column;
        this.fieldIndex = fieldIndex;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NdDecTableCellCoordinates)) {
            return false;
        }
        NdDecTableCellCoordinates c = (NdDecTableCellCoordinates) o;
        return c.row == row && c.column == column && c.fieldIndex == fieldIndex;
    }

    @Override
    public int hashCode() {
        // For example, row 1, column 2, field 3 gives (31 + 2) * 31 + 3 = 1026; equal coordinates
        // always hash alike.
        return (row * 31 + column) * 31 + fieldIndex;
    }

    /** The text form "row:column:field". */
    @Override
    public String toString() {
        return row + ":" + column + ":" + fieldIndex;
    }
}
