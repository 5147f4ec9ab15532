package com.quarilix.template.metaphor;

/**
 * A table of ranges, one a row, each shown through a format template (a score model bin's
 * ranges, the conditions or actions of a decision tree or graph node). A row holds the values of
 * its template's fields and a description.
 */
public interface NdRangeTableModel {

    int getRowCount();

    boolean canInsertRow(int row);

    boolean canDeleteRow(int row);

    boolean canMoveRowUp(int row);

    boolean canMoveRowDown(int row);

    void insertRow(int row);

    void deleteRow(int row);

    void moveRowUp(int row);

    void moveRowDown(int row);

    /** The infos of the rows firstRow to lastRow, both included. */
    NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn);

    String getDescription(int row);

    void setDescription(int row, String description);

    void selectFormatTemplate(int row, String templateName);

    void setFieldValue(int row, int field, String value);

    NdRangeTableCellRenderingInfo getRenderingInfo(int row);

    NdRangeTableCellEditingInfo getEditingInfo(int row);

    NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row);
}
