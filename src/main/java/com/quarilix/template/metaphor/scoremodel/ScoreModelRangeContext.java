package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * A range row of a score model bin as the score model generator probes it: the cell templates a
 * column may take, choosing one, and what the chosen template accepts.
 */
public interface ScoreModelRangeContext {

    /** What the template of a cell accepts: the range validation info, one entry a bound. */
    interface CellValidationInfo {
        String[] getRangeValidationInfo();
    }

    NdRangeTableCellTemplatesInfo getCellTemplatesInfo(int column);

    void setCellTemplate(int column, String templateName);

    CellValidationInfo getCellValidationInfo(int column);
}
