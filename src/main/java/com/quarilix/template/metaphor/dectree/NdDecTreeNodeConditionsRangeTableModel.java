package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.devtools.dectree.NdDecTreeHmiClientModel;

public class NdDecTreeNodeConditionsRangeTableModel implements NdRangeTableModel {

    private NdDecTreePath editedDecTreeNode;
    private String selectedConditionGroup;
    private int rowCount;

    public NdDecTreeNodeConditionsRangeTableModel(NdDecTreeHmiClientModel a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/dectree/NdDecTreeHmiClientModel.java:397
    }

    public void setEditedDecTreeNode(NdDecTreePath editedDecTreeNode) {
        this.editedDecTreeNode = editedDecTreeNode;
    }

    public void setSelectedConditionGroup(String selectedConditionGroup) {
        this.selectedConditionGroup = selectedConditionGroup;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void deleteAll() {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDecTreeNodePropertiesDialog.java:280
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int a0) {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDecTreeNodePropertiesDialog.java:454
        return null;
    }

    @Override
    public boolean canInsertRow(int a0) {
        // TODO implement canInsertRow
        return false;
    }

    @Override
    public boolean canDeleteRow(int a0) {
        // TODO implement canDeleteRow
        return false;
    }

    @Override
    public boolean canMoveRowUp(int a0) {
        // TODO implement canMoveRowUp
        return false;
    }

    @Override
    public boolean canMoveRowDown(int a0) {
        // TODO implement canMoveRowDown
        return false;
    }

    @Override
    public void insertRow(int a0) {
        // TODO implement insertRow
    }

    @Override
    public void deleteRow(int a0) {
        // TODO implement deleteRow
    }

    @Override
    public void moveRowUp(int a0) {
        // TODO implement moveRowUp
    }

    @Override
    public void moveRowDown(int a0) {
        // TODO implement moveRowDown
    }

    @Override
    public NdRangeTableCellInfo[] getCellsInfo(int a0, int a1, int a2, int a3) {
        // TODO implement getCellsInfo
        return null;
    }

    @Override
    public String getDescription(int a0) {
        // TODO implement getDescription
        return null;
    }

    @Override
    public void setDescription(int a0, String a1) {
        // TODO implement setDescription
    }

    @Override
    public void selectFormatTemplate(int a0, String a1) {
        // TODO implement selectFormatTemplate
    }

    @Override
    public void setFieldValue(int a0, int a1, String a2) {
        // TODO implement setFieldValue
    }

    @Override
    public NdRangeTableCellRenderingInfo getRenderingInfo(int a0) {
        // TODO implement getRenderingInfo
        return null;
    }

    @Override
    public NdRangeTableCellEditingInfo getEditingInfo(int a0) {
        // TODO implement getEditingInfo
        return null;
    }

    public static class NdRangeTableCellTemplatesInfo {
        // TODO-CLASS src/main/java/com/quarilix/template/metaphor/dectree/NdDecTreeNodeConditionsRangeTableModel.java:35
    }
}
