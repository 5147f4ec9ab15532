package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.devtools.scoremodel.NdScoreModelHmiClientModel;

public class ScoreCellModel implements NdRangeTableModel {

    private int characteristicIndex;
    private int binIndex;

    public ScoreCellModel(NdScoreModelHmiClientModel a0, int a1, int a2) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelHmiClientModel.java:562
    }

    public void setCharacteristicIndex(int characteristicIndex) {
        this.characteristicIndex = characteristicIndex;
    }

    public void setBinIndex(int binIndex) {
        this.binIndex = binIndex;
    }

    public Object getDisplayDescription(int a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/RangeDecTableModel.java:633
        return null;
    }

    @Override
    public int getRowCount() {
        // TODO implement getRowCount
        return 0;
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

    @Override
    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int a0) {
        // TODO implement getFormatTemplatesInfo
        return null;
    }
}
