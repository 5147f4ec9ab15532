package com.quarilix.devtools.ui;

/**
 * A table shown beside a SelectionHeaderTable that follows its rows (a row header): the owner
 * passes cell-size changes and model events on to it.
 */
public interface NestedTable {

    SelectionHeaderTable getOwnerTable();
}
