package com.quarilix.template.metaphor.dectable;

import java.awt.datatransfer.Transferable;
import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterInfo;
import com.quarilix.template.metaphor.NdMetaphorRuleInformation;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

public class NdDecTableInstanceModel extends NdMetaphorInstanceModel implements NdDecTableModel {

    private boolean readOnly;
    private NdDecTableInfo tableInfo;
    private boolean tableNameEditable;
    private int columnCount;
    private int rowCount;
    private Object metaphorInstance;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public NdDecTableInfo getTableInfo() {
        return tableInfo;
    }

    public boolean isTableNameEditable() {
        return tableNameEditable;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Object getMetaphorInstance() {
        return metaphorInstance;
    }

    public NdDecTableCellCoordinates getCoordinates(String a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableCommands.java:196
        return null;
    }

    public String getRuleName(NdDecTableCellCoordinates a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableCommands.java:297
        return null;
    }

    public void dispose() {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableInstanceResourceEditor.java:109
    }

    public boolean instanceHasCellGroups() {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableInstanceResourceEditor.java:373
        return false;
    }

    public String[] getCellValues(NdDecTableCellCoordinates a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:371
        return null;
    }

    public void insertColumn(int a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:467
    }

    public void getAllowedCellTemplateDisplayNames(NdDecTableCellCoordinates a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:483
    }

    public void selectCellTemplate(NdDecTableCellCoordinates a0, String a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:495
    }

    public void setCellFieldValue(NdDecTableCellCoordinates a0, int a1, String a2) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:497
    }

    public void insertRow(int a0) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:532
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
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isDynamicMetaphorEnabled() {
        // TODO implement isDynamicMetaphorEnabled
        return false;
    }

    @Override
    public void positionCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position, boolean isCondition) {
        // TODO implement positionCellValueForValueList
    }

    @Override
    public void deleteCellValueForValueList(NdDecTableCellCoordinates cell, int columnNo, int position) {
        // TODO implement deleteCellValueForValueList
    }

    @Override
    public void replaceCellValuesForValueList(NdDecTableCellCoordinates cell, String[] oldValues, String[] newValues) {
        // TODO implement replaceCellValuesForValueList
    }

    @Override
    public void insertRow(int atRowNo, String expressionTemplate) {
        // TODO implement insertRow
    }

    @Override
    public void insertRow(int atRowNo, String headerTemplate, String conditionTemplate, String actionTemplate) {
        // TODO implement insertRow
    }

    @Override
    public void insertColumn(int atColumnNo, String expressionTemplate) {
        // TODO implement insertColumn
    }

    @Override
    public void insertColumn(int atColumnNo, String headerTemplate, String conditionTemplate, String actionTemplate) {
        // TODO implement insertColumn
    }

    @Override
    public void deleteRows(int rowNo, int count) {
        // TODO implement deleteRows
    }

    @Override
    public void deleteColumns(int columnNo, int count) {
        // TODO implement deleteColumns
    }

    @Override
    public void moveRowsUp(int startRow, int count) {
        // TODO implement moveRowsUp
    }

    @Override
    public void moveRowsDown(int startRow, int count) {
        // TODO implement moveRowsDown
    }

    @Override
    public void moveColumnsLeft(int startColumn, int count) {
        // TODO implement moveColumnsLeft
    }

    @Override
    public void moveColumnsRight(int startColumn, int count) {
        // TODO implement moveColumnsRight
    }

    @Override
    public NdDecTableCellInfo[] getCellsInfo(int startRow, int startColumn, int endRow, int endColumn) {
        // TODO implement getCellsInfo
        return null;
    }

    @Override
    public String setCustomTableFilterInstanceInSession(String valueAsXml) {
        // TODO implement setCustomTableFilterInstanceInSession
        return null;
    }

    @Override
    public NdCustomTableFilterInfo getCustomTableFilterInstanceInSession() {
        // TODO implement getCustomTableFilterInstanceInSession
        return null;
    }

    @Override
    public NdDecTableCellInfo getCellInfo(int row, int column) {
        // TODO implement getCellInfo
        return null;
    }

    @Override
    public NdDecTableOptionalAxesInfo getOptionalAxesInfo() {
        // TODO implement getOptionalAxesInfo
        return null;
    }

    @Override
    public int getTransferableRowCount(Transferable transferable) {
        // TODO implement getTransferableRowCount
        return 0;
    }

    @Override
    public int getTransferableColumnCount(Transferable transferable) {
        // TODO implement getTransferableColumnCount
        return 0;
    }

    @Override
    public boolean canPasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags) {
        // TODO implement canPasteCellsFromTransferable
        return false;
    }

    @Override
    public boolean pasteCellsFromTransferable(Transferable transferable, NdDecTableCellCoordinates startCell, int flags) {
        // TODO implement pasteCellsFromTransferable
        return false;
    }

    @Override
    public Transferable copyCellsToTransferable(NdDecTableCellRange range) {
        // TODO implement copyCellsToTransferable
        return null;
    }

    @Override
    public Transferable cutCellsToTransferable(NdDecTableCellRange range) {
        // TODO implement cutCellsToTransferable
        return null;
    }

    @Override
    public NdMetaphorInstanceLinkInfo[] getInstantiationPathsFromCell(NdDecTableCellCoordinates cell) {
        // TODO implement getInstantiationPathsFromCell
        return null;
    }

    @Override
    public String[][] getFilterParamsForLinkedMetaphor(NdDecTableCellCoordinates cell, int expressionIndex) {
        // TODO implement getFilterParamsForLinkedMetaphor
        return null;
    }

    @Override
    public String getDatatypeofColumn(NdDecTableCellCoordinates cell) {
        // TODO implement getDatatypeofColumn
        return null;
    }

    @Override
    public String getCellDataType(NdDecTableCellCoordinates cell) {
        // TODO implement getCellDataType
        return null;
    }

    @Override
    public String getColumnName(NdDecTableCellCoordinates cell) {
        // TODO implement getColumnName
        return null;
    }

    @Override
    public String getInstanceReference() {
        // TODO implement getInstanceReference
        return null;
    }

    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableConditionCellGroups(int col) {
        // TODO implement getConfigurableConditionCellGroups
        return null;
    }

    @Override
    public NdMetaphorEntityPickerCellGroupNodeDescriptor[] getConfigurableActionCellGroups() {
        // TODO implement getConfigurableActionCellGroups
        return null;
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getCellGroupItems(String group, String param1, String param2) {
        // TODO implement getCellGroupItems
        return null;
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedConditions(int col) {
        // TODO implement getSelectedConditions
        return null;
    }

    @Override
    public NdMetaphorEntityPickerPropertyNodeDescriptor[] getSelectedActions() {
        // TODO implement getSelectedActions
        return null;
    }

    @Override
    public void startEditing() {
        // TODO implement startEditing
    }

    @Override
    public void stopEditing() {
        // TODO implement stopEditing
    }

    @Override
    public void updateHeader(NdDecTableCellCoordinates startCell, String newHeader) {
        // TODO implement updateHeader
    }

    @Override
    public NdMetaphorRuleInformation getRuleInformation(NdDecTableCellCoordinates cell) {
        // TODO implement getRuleInformation
        return null;
    }

    @Override
    public void updateRuleId(NdDecTableCellCoordinates cell, String ruleId) {
        // TODO implement updateRuleId
    }

    @Override
    public boolean disableInstantiationEvents() {
        // TODO implement disableInstantiationEvents
        return false;
    }

    @Override
    public void enableInstantiationEvents(boolean previousState) {
        // TODO implement enableInstantiationEvents
    }

    @Override
    public String[] getBindingsDisplayName(NdDecTableCellCoordinates cell, boolean forConditions) {
        // TODO implement getBindingsDisplayName
        return null;
    }
}
