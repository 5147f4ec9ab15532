package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * Builds the infos of a decision table from the parts a subclass computes. The table info and
 * the optional axes info are computed once and kept; cell infos are computed on each request, and
 * a model error while computing a cell is kept in the cell's info rather than thrown.
 */
public abstract class CellInfoProvider {

    private NdDecTableInfo tableInfo;
    private NdDecTableOptionalAxesInfo optionalAxesInfo;

    protected abstract NdRangeTableCellRenderingInfo computeRenderingInfo(NdDecTableCellCoordinates coordinates)
        throws NdMetaphorModelException;

    protected abstract NdRangeTableCellEditingInfo computeEditingInfo(NdDecTableCellCoordinates coordinates)
        throws NdMetaphorModelException;

    protected abstract NdRangeTableCellTemplatesInfo computeTemplatesInfo(NdDecTableCellCoordinates coordinates)
        throws NdMetaphorModelException;

    /** Called before a cell's infos are computed. */
    protected abstract void prepareCell(NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException;

    protected abstract NdDecTableInfo computeTableInfo() throws NdMetaphorModelException;

    protected abstract NdDecTableOptionalAxesInfo computeOptionalAxesInfo() throws NdMetaphorModelException;

    protected NdDecTableCellInfo computeCellInfo(NdDecTableCellCoordinates coordinates) throws NdMetaphorModelException {
        NdDecTableBatchSupport.NdDecTableMutableCellInfo info = new NdDecTableBatchSupport.NdDecTableMutableCellInfo();
        try {
            prepareCell(coordinates);
            info.setRenderingInfo(computeRenderingInfo(coordinates));
            info.setEditingInfo(computeEditingInfo(coordinates));
            info.setTemplatesInfo(computeTemplatesInfo(coordinates));
        } catch (NdMetaphorModelException e) {
            info.setException(e);
        }
        return info;
    }

    public NdDecTableCellInfo getCellInfo(int row, int column) {
        return computeCellInfo(new NdDecTableCellCoordinates(row, column));
    }

    public NdDecTableInfo getTableInfo() {
        if (tableInfo == null) {
            tableInfo = computeTableInfo();
        }
        return tableInfo;
    }

    public NdDecTableOptionalAxesInfo getOptionalAxesInfo() {
        if (optionalAxesInfo == null) {
            optionalAxesInfo = computeOptionalAxesInfo();
        }
        return optionalAxesInfo;
    }

    /** Forgets the kept table and optional axes infos, after the table's shape has changed. */
    public void reset() {
        tableInfo = null;
        optionalAxesInfo = null;
    }
}
