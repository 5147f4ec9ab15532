package com.quarilix.devtools.ui;

/**
 * A table whose rows can each have their own height.
 */
public interface VariableRowHeightTable {

    int getRowHeight(int row);
}
