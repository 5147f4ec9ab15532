/*
 * Exposes one bin of one characteristic of the client model as a range table, where each row is a
 * range. Every row operation forwards to the client model with the stored characteristic and bin
 * indexes plus the row, so the table keeps no range data of its own. The two indexes can change,
 * so after characteristics or bins are reordered the owner must call the setters, or later calls
 * reach another bin. The row guards check read-only state and bounds against getRowCount, which
 * asks the model on each call.
 */
package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.devtools.scoremodel.NdScoreModelHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of one bin of a score model characteristic, as a range table: each row is a range
 * (a field of the bin) of the model the client edits.
 */
public class ScoreCellModel implements NdRangeTableModel {

    /**
     * The shared client model that every read and write goes through.
     */
    private final NdScoreModelHmiClientModel model;
    /**
     * Not final, because setCharacteristicIndex and setBinIndex change it after construction.
     */
    private int characteristicIndex;
    private int binIndex;

    public ScoreCellModel(NdScoreModelHmiClientModel model, int characteristicIndex, int binIndex) {
        this.model = model;
        this.characteristicIndex = characteristicIndex;
        this.binIndex = binIndex;
    }

    /** Points the table at another characteristic, after characteristics moved. */
    public void setCharacteristicIndex(int characteristicIndex) {
        this.characteristicIndex = characteristicIndex;
    }

    /** Points the table at another bin, after bins moved. */
    public void setBinIndex(int binIndex) {
        this.binIndex = binIndex;
    }

    /** The description of a range as it is shown. */
    public String getDisplayDescription(int row) {
        NdRangeTableCellRenderingInfo info = model.getRangeDescriptionRenderingInfo(characteristicIndex, binIndex, row);
        // With no rendering info this falls back to the raw description; otherwise it uses the
        // masked form.
        return info == null ? getDescription(row) : info.toStringMasked();
    }

    public int getRowCount() {
        return model.getRangeCount(characteristicIndex, binIndex);
    }

    public boolean canInsertRow(int row) {
        // Allows row == count so a range can be appended: with 3 ranges, rows 0 to 3 pass and row
        // 4 fails.
        return !model.isReadOnly() && row >= 0 && row <= getRowCount();
    }

    public boolean canDeleteRow(int row) {
        // Needs an existing row: with 3 ranges only rows 0 to 2 pass.
        return !model.isReadOnly() && row >= 0 && row < getRowCount();
    }

    public boolean canMoveRowUp(int row) {
        // Row 0 cannot move up: with 3 ranges, rows 1 and 2 pass.
        return !model.isReadOnly() && row > 0 && row < getRowCount();
    }

    public boolean canMoveRowDown(int row) {
        // The last row cannot move down: with 3 ranges, rows 0 and 1 pass; with 0 ranges the bound
        // is -1, so no row passes.
        return !model.isReadOnly() && row >= 0 && row < getRowCount() - 1;
    }

    /**
     * Runs no guard itself; the can-methods above are separate queries.
     */
    public void insertRow(int row) {
        model.insertNewRange(characteristicIndex, binIndex, row);
    }

    public void deleteRow(int row) {
        model.deleteRange(characteristicIndex, binIndex, row);
    }

    public void moveRowUp(int row) {
        model.moveRangeUp(characteristicIndex, binIndex, row);
    }

    public void moveRowDown(int row) {
        model.moveRangeDown(characteristicIndex, binIndex, row);
    }

    /** The infos of rows firstRow to lastRow, both included; a range table has one cell a row. */
    public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
        // The column arguments are not used; when firstRow > lastRow the result is an empty array.
        for (int row = firstRow; row <= lastRow; row++) {
            infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
        }
        return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
    }

    public String getDescription(int row) {
        return model.getRangeDescription(characteristicIndex, binIndex, row);
    }

    public void setDescription(int row, String description) {
        model.setRangeDescription(characteristicIndex, binIndex, row, description);
    }

    public void selectFormatTemplate(int row, String format) {
        model.selectRangeFormat(characteristicIndex, binIndex, row, format);
    }

    public void setFieldValue(int row, int field, String value) {
        model.setRangeFieldValue(characteristicIndex, binIndex, row, field, value);
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
        return model.getRangeRenderingInfo(characteristicIndex, binIndex, row);
    }

    public NdRangeTableCellEditingInfo getEditingInfo(int row) {
        return model.getRangeEditingInfo(characteristicIndex, binIndex, row);
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
        return model.getRangeFormatTemplatesInfo(characteristicIndex, binIndex, row);
    }
}
