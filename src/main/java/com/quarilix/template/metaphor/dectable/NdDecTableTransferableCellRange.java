package com.quarilix.template.metaphor.dectable;

import com.quarilix.util.NdItem;

/**
 * Decision table cells copied or cut to the clipboard: the range they came from, the kind of
 * each copied row or column (the axis types: 4 marks an action), and the field values and the
 * template (the format) of each cell, row by row.
 */
public class NdDecTableTransferableCellRange implements NdItem {

    private final NdDecTableCellRange cellRange;
    private final int[] axisTypes;
    private final String[][][] values;
    private final String[][] templates;

    public NdDecTableTransferableCellRange(NdDecTableCellRange cellRange, int[] axisTypes, String[][][] values, String[][] templates) {
        this.cellRange = cellRange;
        this.axisTypes = axisTypes == null ? new int[0] : axisTypes.clone();
        this.values = values;
        this.templates = templates;
    }

    public NdDecTableCellRange getCellRange() {
        return cellRange;
    }

    public int[] getAxisTypes() {
        return axisTypes.clone();
    }

    /** The field values of the cell at row and column inside the range. */
    public String[] getValues(int row, int column) {
        return values[row][column].clone();
    }

    /** The template of the cell at row and column inside the range. */
    public String getTemplate(int row, int column) {
        return templates[row][column];
    }

    public int getRowCount() {
        return values.length;
    }

    public int getColumnCount() {
        return values.length == 0 ? 0 : values[0].length;
    }

    public String getItemName() {
        return "DecisionTableCells";
    }

    @Override
    public Object clone() {
        return new NdDecTableTransferableCellRange(cellRange, axisTypes, values, templates);
    }
}
