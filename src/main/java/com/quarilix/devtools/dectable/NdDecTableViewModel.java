package com.quarilix.devtools.dectable;

import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableOptionalAxesInfo;

import javax.swing.table.TableModel;

/**
 * This interface specifies an item which manages the content of variable richness for the backend
 * metaphor.
 */
public interface NdDecTableViewModel
    extends TableModel
{
    // -------------------------------------------------------------------------------------------
    // Interface method definitions
    // -------------------------------------------------------------------------------------------

    /**
     * Retrieves a value representing how the table should be laid out.
     *
     * @return an integer conforming to <code>NdDecTableInfo</code>.
     */
    int getTableLayout();

    /**
     * Updates the model when rows are inserted into the table.
     *
     * @param aStart the first row inserted.
     * @param aEnd the last row inserted.
     */
    void tableRowsInserted(int aStart, int aEnd);

    /**
     * Updates the model when rows are deleted from the table.
     *
     * @param aStart the first row removed.
     * @param aEnd the last row removed.
     */
    void tableRowsDeleted(int aStart, int aEnd);

    /**
     * Performs the operation necessary to modify the table when <code>noRows</code> rows are moved
     * down from <code>startRow</code>.
     *
     * @param startRow the first row to move down.
     * @param noRows the number of rows to move.
     */
    void rowsMovedDown(int startRow, int noRows);

    /**
     * Performs the operation necessary to modify the table when <code>noRows</code> rows are moved
     * up from <code>startRow</code>.
     *
     * @param startRow the first row to move up.
     * @param noRows the number of rows to move.
     */
    void rowsMovedUp(int startRow, int noRows);

    /**
     * Updates the model when columns are inserted into the table.
     *
     * @param aStart the position the new columns should start at.
     * @param aEnd the last position of the new columns.
     */
    void tableColumnsInserted(int aStart, int aEnd);

    /**
     * Updates the model when columns are deleted from the table.
     *
     * @param aStart the first column to delete.
     * @param aEnd the last column to delete.
     */
    void tableColumnsDeleted(int aStart, int aEnd);

    /**
     * Performs the operation necessary to modify the table when <code>noColumns</code> columns are
     * moved to the right from <code>startColumn</code>.
     *
     * @param startColumn the first column to move.
     * @param noColumns the number of columns to move.
     */
     void columnsMovedRight(int startColumn, int noColumns);

    /**
     * Performs the operation necessary to modify the table when <code>noColumns</code> columns are
     * moved to the left from <code>startColumn</code>.
     *
     * @param startColumn the first column to move.
     * @param noColumns the number of columns to move.
     */
    void columnsMovedLeft(int startColumn, int noColumns);

    /**
     * Returns an information object telling how the table is arranged.
     *
     * @return a representation of this table's dimensions.
     */
    NdDecTableInfo getTableInfo();

    /**
     * Retrieves the static information of the table's optional axes.
     *
     * @return the static information for the cells.
     */
    NdDecTableOptionalAxesInfo getStaticTableInfo();

    /**
     * Called after the contents of a specific cell are modified.
     *
     * @param rowPos the row position of the changed cell.
     * @param colPos the column position of the changed cell.
     */
    void cellValueChanged(int rowPos, int colPos);

    /**
     * Called after the definition of a specific cell has been changed.
     *
     * @param rowPos the row position of the changed cell.
     * @param colPos the column position of the changed cell.
     */
    void cellDefinitionChanged(int rowPos, int colPos);

    /**
     * Notifies that the table has changed as a whole.
     */
    void tableChanged();

    /**
     * Flushes any cache-relevant values, forcing a refetch of information.
     */
    void resetInfoCache();

    /**
     * Deletes cached values based on the cell's internal info.
     *
     * @param aRow the row containing the cell to be flushed.
     * @param aColumn the column containing the cell to be flushed.
     */
    void clearCellInfoCache(int aRow, int aColumn);

    /**
     * Retrieves cell information for the items within the specified cell.
     *
     * @param aRow the row containing the cell in question.
     * @param aColumn the column contianing the cell in question.
     */
    NdDecTableCellInfo getCellInfo(int aRow, int aColumn);

    /**
     * Retrieves the table cell's rendering info.
     *
     * @param aRow the row containing the cell in question.
     * @param aColumn the column contianing the cell in question.
     */
    NdRangeTableCellRenderingInfo getCellRenderingInfo(int aRow, int aColumn);

    /**
     * Retrieves the table cell's editing info.
     *
     * @param aRow the row containing the cell in question.
     * @param aColumn the column contianing the cell in question.
     */
    NdRangeTableCellEditingInfo getCellEditingInfo(int aRow, int aColumn);

    /**
     * Retrieves the table cell's templates info.
     *
     * @param aRow the row containing the cell in question.
     * @param aColumn the column contianing the cell in question.
     */
    NdRangeTableCellTemplatesInfo getCellTemplatesInfo(int aRow, int aColumn);

    /**
    * Disposes the model.
    */
    void dispose();

    /**
     * Returns the decision table model (Non-GUI part).
     */
    NdDecTableModel getDecTableModel();

    /**
     * Returns the string for the cell value
     */
    String getRenderingStringValue(int aRow, int aColumn, NdRangeTableCellRenderingInfo renderingInfo);

    /**
     * Returns the string for the cell editing description
     */
    String getCellEditingDescription(int row, int column, NdRangeTableCellEditingInfo info);

}
