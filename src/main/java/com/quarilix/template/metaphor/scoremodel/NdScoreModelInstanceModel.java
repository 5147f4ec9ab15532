package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

public class NdScoreModelInstanceModel extends NdMetaphorInstanceModel implements NdScoreModelModel {

    private boolean readOnly;
    private int characteristicCount;

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getCharacteristicCount() {
        return characteristicCount;
    }

    public void dispose() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelInstanceResourceEditor.java:69
    }

    public boolean hasOnlyDynamicGroups() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelInstanceResourceEditor.java:141
        return false;
    }

    private NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo;

    public void setDiffQueryResultsTargetInfo(NdPromDiffQueryResultsTargetInfo diffQueryResultsTargetInfo) {
        this.diffQueryResultsTargetInfo = diffQueryResultsTargetInfo;
    }

    @Override
    public void setMetaphorName(String metaphorName) {
        // TODO implement setMetaphorName
    }

    @Override
    public boolean isDynamicMetaphorEnabled() {
        // TODO implement isDynamicMetaphorEnabled
        return false;
    }

    @Override
    public String[] getAllowedReasonCodes() {
        // TODO implement getAllowedReasonCodes
        return null;
    }

    @Override
    public boolean getUseReasonCodes() {
        // TODO implement getUseReasonCodes
        return false;
    }

    @Override
    public boolean isAllowExpressions() {
        // TODO implement isAllowExpressions
        return false;
    }

    @Override
    public void insertNewCharacteristic(int index, String source) {
        // TODO implement insertNewCharacteristic
    }

    @Override
    public void deleteCharacteristic(int index) {
        // TODO implement deleteCharacteristic
    }

    @Override
    public void moveCharacteristicDown(int characteristicIndex) {
        // TODO implement moveCharacteristicDown
    }

    @Override
    public void moveCharacteristicUp(int characteristicIndex) {
        // TODO implement moveCharacteristicUp
    }

    @Override
    public String[] getAvailableOptionalCharacteristics() {
        // TODO implement getAvailableOptionalCharacteristics
        return null;
    }

    @Override
    public void setCharacteristicBaselineScore(int charIndex, String source) {
        // TODO implement setCharacteristicBaselineScore
    }

    @Override
    public void setCharacteristicDescription(int charIndex, String source) {
        // TODO implement setCharacteristicDescription
    }

    @Override
    public int getBinCount(int characteristicIndex) {
        // TODO implement getBinCount
        return 0;
    }

    @Override
    public void insertNewBin(int characteristicIndex, int rangeIndex) {
        // TODO implement insertNewBin
    }

    @Override
    public void deleteBin(int characteristicIndex, int rangeIndex) {
        // TODO implement deleteBin
    }

    @Override
    public void moveBinDown(int characteristicIndex, int rangeIndex) {
        // TODO implement moveBinDown
    }

    @Override
    public void moveBinUp(int characteristicIndex, int rangeIndex) {
        // TODO implement moveBinUp
    }

    @Override
    public void setBinLabel(int characteristicIndex, int rangeIndex, String string) {
        // TODO implement setBinLabel
    }

    @Override
    public void setBinUnexpected(int characteristicIndex, int rangeIndex, boolean b) {
        // TODO implement setBinUnexpected
    }

    @Override
    public void setBinReasonCodeName(int characteristicIndex, int rangeIndex, String string) {
        // TODO implement setBinReasonCodeName
    }

    @Override
    public void setBinScoreWeight(int charIndex, int rangeIndex, String s) {
        // TODO implement setBinScoreWeight
    }

    @Override
    public NdRangeTableModel getBinRangeTableModel(int characteristicIndex, int rangeIndex) {
        // TODO implement getBinRangeTableModel
        return null;
    }

    @Override
    public NdScoreModelBinRenderingInfo[] getBinsRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex) {
        // TODO implement getBinsRenderingInfo
        return null;
    }

    @Override
    public NdScoreModelCharRenderingInfo[] getCharacteristicsRenderingInfo(int characteristicIndex, int rangeIndex) {
        // TODO implement getCharacteristicsRenderingInfo
        return null;
    }
}
