/*
 * Declares the editing operations over a score model, which holds characteristics addressed by
 * index, each holding bins addressed by a characteristic index plus a second index. Callers count,
 * insert, delete, move and set properties on both levels, and read rendering information and range
 * tables for them. Most operations declare NdMetaphorModelException, so changes reached through
 * them can fail with a checked error.
 */
package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableModel;

/**
 * The ScoreModel model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdScoreModelModel extends NdMetaphorModel {

    /**
     * Reason-code settings of the model; these three getters declare no checked exception.
     */
    String[] getAllowedReasonCodes();
    boolean getUseReasonCodes();
    boolean isAllowExpressions();
    /**
     * The count a caller reads before it picks a characteristic index for the calls below.
     */
    int getCharacteristicCount() throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void insertNewCharacteristic(int index, String source) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void deleteCharacteristic(int index) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void moveCharacteristicDown(int characteristicIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void moveCharacteristicUp(int characteristicIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    String[] getAvailableOptionalCharacteristics() throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void setCharacteristicBaselineScore(int charIndex, String source) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    /**
     * Unlike the baseline score setter above, this declares no checked exception, so callers need
     * no handler for NdMetaphorModelException.
     */
    void setCharacteristicDescription(int charIndex, String source);
    /**
     * The bin methods take the characteristic index first; the bin position is the parameter named
     * rangeIndex.
     */
    int getBinCount(int characteristicIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void insertNewBin(int characteristicIndex, int rangeIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void deleteBin(int characteristicIndex, int rangeIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void moveBinDown(int characteristicIndex, int rangeIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    void moveBinUp(int characteristicIndex, int rangeIndex) throws com.quarilix.template.metaphor.NdMetaphorModelException;
    /**
     * Label, unexpected flag and reason code name setters declare no checked exception, while
     * setBinScoreWeight below does.
     */
    void setBinLabel(int characteristicIndex, int rangeIndex, String string);
    void setBinUnexpected(int characteristicIndex, int rangeIndex, boolean b);
    void setBinReasonCodeName(int characteristicIndex, int rangeIndex, String string);
    void setBinScoreWeight(int charIndex, int rangeIndex, String s) throws NdMetaphorModelException;
    /**
     * Hands back one bin as an NdRangeTableModel, the row-based table interface that
     * ScoreCellModel implements.
     */
    NdRangeTableModel getBinRangeTableModel(int characteristicIndex, int rangeIndex);
    /**
     * The only method here that takes a third index, fieldIndex, besides the characteristic and
     * bin indexes.
     */
    NdScoreModelBinRenderingInfo[] getBinsRenderingInfo(int characteristicIndex, int rangeIndex, int fieldIndex);
    NdScoreModelCharRenderingInfo[] getCharacteristicsRenderingInfo(int characteristicIndex, int rangeIndex);
}
