package com.quarilix.template.metaphor.dectree;

import java.awt.datatransfer.Transferable;

import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

public class NdDecTreeModelImpl extends NdDecTreeInstanceModel {

    private Object diffQueryResultsTargetInfo;
    private Object instanceModel;
    private boolean readOnly;

    public Object getDiffQueryResultsTargetInfo() {
        return diffQueryResultsTargetInfo;
    }

    public Object getInstanceModel() {
        return instanceModel;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void dispose() {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDevDecTreeInstanceResourceEditor.java:148
    }

    public void setDiffQueryResultsTargetInfo(Object diffQueryResultsTargetInfo) {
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
    public NdDecTreePath addNewLink(NdDecTreePath parentPath, String newIncomingLinkLabel) {
        // TODO implement addNewLink
        return null;
    }

    @Override
    public NdDecTreePath insertNewNodeBefore(NdDecTreePath pathToLinkFromWhichToInsertNodeBefore) {
        // TODO implement insertNewNodeBefore
        return null;
    }

    @Override
    public Transferable copySubtreeToTransferable(NdDecTreePath subtreeRootPath) {
        // TODO implement copySubtreeToTransferable
        return null;
    }

    @Override
    public NdDecTreePath pasteSubtreeFromTransferable(Transferable metaphorTransferable, NdDecTreePath subtreeRootPath) {
        // TODO implement pasteSubtreeFromTransferable
        return null;
    }

    @Override
    public void deleteNode(NdDecTreePath nodePath) {
        // TODO implement deleteNode
    }

    @Override
    public void deleteSubtree(NdDecTreePath subtreeRootPath) {
        // TODO implement deleteSubtree
    }

    @Override
    public String[] getAllowedConditionGroupLabelsForOutgoingLinks(NdDecTreePath parentNodePath) {
        // TODO implement getAllowedConditionGroupLabelsForOutgoingLinks
        return null;
    }

    @Override
    public String getSelectedConditionGroupLabelForOutgoingLinks(NdDecTreePath parentNodePath) {
        // TODO implement getSelectedConditionGroupLabelForOutgoingLinks
        return null;
    }

    @Override
    public void selectConditionGroupForOutgoingLinks(NdDecTreePath parentNodePath, String selectedFormatLabel) {
        // TODO implement selectConditionGroupForOutgoingLinks
    }

    @Override
    public void setNodeGroupLabelInInstanceFile(NdDecTreePath parentNodePath, String groupLabel) {
        // TODO implement setNodeGroupLabelInInstanceFile
    }

    @Override
    public NdDecTreeNodeRenderingInfo getNodeRenderingInformation(NdDecTreePath nodePath) {
        // TODO implement getNodeRenderingInformation
        return null;
    }

    @Override
    public void setNodeLabel(NdDecTreePath nodePath, String nodeLabel) {
        // TODO implement setNodeLabel
    }

    @Override
    public Object[] getSubtreeRenderingInformation(NdDecTreePath subtreeRootNodePath) {
        // TODO implement getSubtreeRenderingInformation
        return null;
    }

    @Override
    public Object[] getFullTreeRenderingInformation() {
        // TODO implement getFullTreeRenderingInformation
        return null;
    }

    @Override
    public void startNodeEditing(NdDecTreePath nodePath) {
        // TODO implement startNodeEditing
    }

    @Override
    public void stopNodeEditing() {
        // TODO implement stopNodeEditing
    }

    @Override
    public void cancelNodeEditing() {
        // TODO implement cancelNodeEditing
    }

    @Override
    public boolean isActionNode(NdDecTreePath nodePath) {
        // TODO implement isActionNode
        return false;
    }

    @Override
    public String[] getAllowedActionFormatLabels(NdDecTreePath nodePath, int actionIdx) {
        // TODO implement getAllowedActionFormatLabels
        return null;
    }

    @Override
    public String[] getIncomingLinkAllowedConditionFormatLabels(NdDecTreePath nodePath) {
        // TODO implement getIncomingLinkAllowedConditionFormatLabels
        return null;
    }

    @Override
    public void insertAction(NdDecTreePath nodePath, int insersionActionIdx) {
        // TODO implement insertAction
    }

    @Override
    public void selectActionFormat(NdDecTreePath nodePath, int actionIdx, String selectedFormatLabel) {
        // TODO implement selectActionFormat
    }

    @Override
    public void selectIncomingLinkConditionFormat(NdDecTreePath nodePath, String selectedFormatLabel) {
        // TODO implement selectIncomingLinkConditionFormat
    }

    @Override
    public void setActionValue(NdDecTreePath nodePath, int actionIdx, int valueIdx, String value) {
        // TODO implement setActionValue
    }

    @Override
    public void setIncomingLinkConditionValue(NdDecTreePath nodePath, int conditionIdx, String conditionValue) {
        // TODO implement setIncomingLinkConditionValue
    }

    @Override
    public NdRangeTableModel getNodeConditionsRangeTableModel(NdDecTreePath nodePath) {
        // TODO implement getNodeConditionsRangeTableModel
        return null;
    }

    @Override
    public NdRangeTableModel getNodeActionsRangeTableModel(NdDecTreePath nodePath) {
        // TODO implement getNodeActionsRangeTableModel
        return null;
    }

    @Override
    public NdDecTreeInstanceLinkInfo[] getInstantiationPathsFromNode(NdDecTreePath path) {
        // TODO implement getInstantiationPathsFromNode
        return null;
    }

    @Override
    public String[][] getFilterParamsForLinkedMetaphor(NdDecTreePath path, int firstRow, int lastRow) {
        // TODO implement getFilterParamsForLinkedMetaphor
        return null;
    }

    public static class Transferable {
        // TODO-CLASS src/main/java/com/quarilix/template/metaphor/dectree/NdDecTreeModelImpl.java:60
    }
}
