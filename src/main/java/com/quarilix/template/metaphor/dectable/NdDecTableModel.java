/*
 * Declares what an editor can do with a decision table grid. It covers editing cell values and
 * cell templates; inserting, deleting and moving rows and columns; reading cell, table and
 * optional-axis information; moving cells through a Transferable; and getting entity picker
 * descriptors for condition and action cell groups. The CSV import relies on one call order:
 * disableInstantiationEvents returns the earlier state, which is later handed back to
 * enableInstantiationEvents. startEditing and stopEditing bracket the changes made in between.
 */
package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import java.awt.datatransfer.Transferable;

/**
 * The DecTable model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdDecTableModel extends NdMetaphorModel {

    void positionCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position, boolean isCondition) throws NdMetaphorModelException;
    void deleteCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position) throws NdMetaphorModelException;
    void replaceCellValuesForValueList(NdDecTableCellCoordinates cell, String[] oldValues, String[] newValues) throws NdMetaphorModelException;
    /**
     * Sets one field of a cell by index. The CSV import first picks a template with
     * selectCellTemplate so that the cell has the wanted number of fields, then sets the fields
     * from 0 upward.
     */
    void setCellFieldValue(NdDecTableCellCoordinates cell, int fieldNo, String value) throws NdMetaphorModelException;
    /**
     * The CSV import passes this count to insertRow to place each new row after the existing ones.
     */
    int getRowCount();
    int getColumnCount();
    void selectCellTemplate(NdDecTableCellCoordinates cell, String templateName) throws NdMetaphorModelException;
    /**
     * There are three overloads: no template, one expression template, or separate header,
     * condition and action templates. insertColumn offers the same three.
     */
    void insertRow(int atRowNo, String expressionTemplate) throws NdMetaphorModelException;
    void insertRow(int atRowNo) throws NdMetaphorModelException;
    void insertRow(int atRowNo, String headerTemplate, String conditionTemplate, String actionTemplate) throws NdMetaphorModelException;
    void insertColumn(int atColumnNo, String expressionTemplate) throws NdMetaphorModelException;
    void insertColumn(int atColumnNo, String headerTemplate, String conditionTemplate, String actionTemplate) throws NdMetaphorModelException;
    void insertColumn(int atColumnNo) throws NdMetaphorModelException;
    /**
     * The CSV import clears a whole table by calling deleteRows(0, getRowCount()).
     */
    void deleteRows(int rowNo, int count) throws NdMetaphorModelException;
    void deleteColumns(int columnNo, int count) throws NdMetaphorModelException;
    void moveRowsUp(int startRow, int count) throws NdMetaphorModelException;
    void moveRowsDown(int startRow, int count) throws NdMetaphorModelException;
    void moveColumnsLeft(int startColumn, int count) throws NdMetaphorModelException;
    void moveColumnsRight(int startColumn, int count) throws NdMetaphorModelException;
    NdDecTableCellInfo[] getCellsInfo(int startRow, int startColumn, int endRow, int endColumn);
    String setCustomTableFilterInstanceInSession(String valueAsXml);
    NdCustomTableFilterInfo getCustomTableFilterInstanceInSession();
    NdDecTableCellInfo getCellInfo(int row, int column);
    NdDecTableInfo getTableInfo();
    NdDecTableOptionalAxesInfo getOptionalAxesInfo();
    int getTransferableRowCount(Transferable transferable);
    int getTransferableColumnCount(Transferable transferable);
    /**
     * Takes the same arguments as pasteCellsFromTransferable, so a caller can test a paste before
     * making it.
     */
    boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags) throws NdMetaphorModelException;
    boolean pasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags) throws NdMetaphorModelException;
    Transferable copyCellsToTransferable(NdDecTableCellRange range);
    Transferable cutCellsToTransferable(NdDecTableCellRange range);
    NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates cell);
    String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates cell, int expressionIndex);
    String getDatatypeofColumn(NdDecTableCellCoordinates cell);
    String getCellDataType(NdDecTableCellCoordinates cell);
    String getColumnName(NdDecTableCellCoordinates cell);
    String getInstanceReference();
    NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int col);
    NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups();
    NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String group, String param1, String param2);
    NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int col);
    NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions();
    /**
     * startEditing and stopEditing are called as a pair around a batch of changes. The CSV import
     * calls stopEditing in a finally block, so the pair closes even when a change fails.
     */
    void startEditing();
    void stopEditing();
    void updateHeader(NdDecTableCellCoordinates startCell, String newHeader);
    NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates cell) throws NdMetaphorModelException;
    void updateRuleId(NdDecTableCellCoordinates cell, String ruleId) throws NdMetaphorModelException;
    boolean instanceHasCellGroups();
    /**
     * The returned state must be passed back to enableInstantiationEvents, so that a caller
     * restores whatever state it found instead of always switching events back on.
     */
    boolean disableInstantiationEvents();
    void enableInstantiationEvents(boolean previousState);
    String[] getBindingsDisplayName(NdDecTableCellCoordinates cell, boolean forConditions);
}
