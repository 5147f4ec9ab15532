package com.quarilix.devtools.ui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells can span several rows or columns. The spans (and cell styles) are kept
 * in a CellGrid that follows the row count (a resized grid starts without spans); GridTableUI
 * paints from it.
 */
public class SpanTableModel extends DefaultTableModel {
    private CellGrid grid;

    public SpanTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
        grid = new CellGrid(rowCount, columnNames.length);
    }

    public CellGrid getGrid() {
        return grid;
    }

    public IntRangeStore getSpanStore() {
        return grid;
    }

    public void insertRow(int row, Vector rowData) {
        super.insertRow(row, rowData);
        resizeGrid();
    }

    public void setNumRows(int rowCount) {
        super.setNumRows(rowCount);
        resizeGrid();
    }

    public void removeRow(int row) {
        super.removeRow(row);
        resizeGrid();
    }

    /** A grid of a new size starts with no spans: spans are set once the rows are in. */
    private void resizeGrid() {
        if (grid != null && grid.getSize().height != getRowCount()) {
            grid.setSize(new Dimension(getColumnCount(), getRowCount()));
        }
    }
}
