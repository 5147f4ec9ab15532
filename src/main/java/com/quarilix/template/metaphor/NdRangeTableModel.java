package com.quarilix.template.metaphor;

public interface NdRangeTableModel {

    int getRowCount();

    boolean canInsertRow(int a0);

    boolean canDeleteRow(int a0);

    boolean canMoveRowUp(int a0);

    boolean canMoveRowDown(int a0);

    void insertRow(int a0);

    void deleteRow(int a0);

    void moveRowUp(int a0);

    void moveRowDown(int a0);

    NdRangeTableCellInfo[] getCellsInfo(int a0, int a1, int a2, int a3);

    String getDescription(int a0);

    void setDescription(int a0, String a1);

    void selectFormatTemplate(int a0, String a1);

    void setFieldValue(int a0, int a1, String a2);

    NdRangeTableCellRenderingInfo getRenderingInfo(int a0);

    NdRangeTableCellEditingInfo getEditingInfo(int a0);

    NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int a0);
}
