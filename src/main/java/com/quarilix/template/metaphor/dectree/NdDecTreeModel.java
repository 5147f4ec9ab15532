/*
 * Declares what an editor may do to a decision tree and ask of it, with nodes and links addressed
 * by NdDecTreePath throughout. Structural edits return an NdDecTreePath, and subtrees move in and
 * out as Transferable objects. Most operations can fail with NdMetaphorModelException; the
 * rendering queries, the instantiation-path and filter queries, and startNodeEditing declare no
 * checked exception.
 */
package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableModel;
import java.awt.datatransfer.Transferable;

/**
 * The DecTree model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdDecTreeModel extends NdMetaphorModel {

    /**
     * Adding a link and inserting a node both return an NdDecTreePath, which the caller can use to
     * address the tree after the change.
     */
    NdDecTreePath addNewLink(NdDecTreePath parentPath, String newIncomingLinkLabel) throws NdMetaphorModelException;
    NdDecTreePath insertNewNodeBefore(NdDecTreePath pathToLinkFromWhichToInsertNodeBefore) throws NdMetaphorModelException;
    /**
     * Copy and paste go through java.awt.datatransfer Transferable objects, so a copied subtree
     * can pass through a clipboard before pasteSubtreeFromTransferable takes it back at another
     * path.
     */
    Transferable copySubtreeToTransferable(NdDecTreePath subtreeRootPath) throws NdMetaphorModelException;
    NdDecTreePath pasteSubtreeFromTransferable(Transferable metaphorTransferable, NdDecTreePath subtreeRootPath) throws NdMetaphorModelException;
    void deleteNode(NdDecTreePath nodePath) throws NdMetaphorModelException;
    void deleteSubtree(NdDecTreePath subtreeRootPath) throws NdMetaphorModelException;
    /**
     * The condition group label passed to selectConditionGroupForOutgoingLinks is read as a plain
     * string, set against the labels this returns for the same parent path.
     */
    String[] getAllowedConditionGroupLabelsForOutgoingLinks(NdDecTreePath parentNodePath) throws NdMetaphorModelException;
    String getSelectedConditionGroupLabelForOutgoingLinks(NdDecTreePath parentNodePath) throws NdMetaphorModelException;
    void selectConditionGroupForOutgoingLinks(NdDecTreePath parentNodePath, String selectedFormatLabel) throws NdMetaphorModelException;
    void setNodeGroupLabelInInstanceFile(NdDecTreePath parentNodePath, String groupLabel) throws NdMetaphorModelException;
    NdDecTreeNodeRenderingInfo getNodeRenderingInformation(NdDecTreePath nodePath);
    void setNodeLabel(NdDecTreePath nodePath, String nodeLabel) throws NdMetaphorModelException;
    /**
     * Rendering information comes back as untyped Object arrays, so callers must know the element
     * layout that the implementation produces.
     */
    Object[] getSubtreeRenderingInformation(NdDecTreePath subtreeRootNodePath);
    Object[] getFullTreeRenderingInformation();
    /**
     * startNodeEditing declares no checked exception, while stopNodeEditing and cancelNodeEditing
     * can throw NdMetaphorModelException.
     */
    void startNodeEditing(NdDecTreePath nodePath);
    void stopNodeEditing() throws NdMetaphorModelException;
    void cancelNodeEditing() throws NdMetaphorModelException;
    boolean isActionNode(NdDecTreePath nodePath) throws NdMetaphorModelException;
    /**
     * actionIdx selects one action of the node at nodePath; setActionValue adds valueIdx to pick
     * one value of that action.
     */
    String[] getAllowedActionFormatLabels(NdDecTreePath nodePath, int actionIdx) throws NdMetaphorModelException;
    String[] getIncomingLinkAllowedConditionFormatLabels(NdDecTreePath nodePath) throws NdMetaphorModelException;
    void insertAction(NdDecTreePath nodePath, int insersionActionIdx) throws NdMetaphorModelException;
    void selectActionFormat(NdDecTreePath nodePath, int actionIdx, String selectedFormatLabel) throws NdMetaphorModelException;
    void selectIncomingLinkConditionFormat(NdDecTreePath nodePath, String selectedFormatLabel) throws NdMetaphorModelException;
    void setActionValue(NdDecTreePath nodePath, int actionIdx, int valueIdx, String value) throws NdMetaphorModelException;
    void setIncomingLinkConditionValue(NdDecTreePath nodePath, int conditionIdx, String conditionValue) throws NdMetaphorModelException;
    /**
     * Conditions and actions are also exposed as NdRangeTableModel tables for the range table
     * editor.
     */
    NdRangeTableModel getNodeConditionsRangeTableModel(NdDecTreePath nodePath) throws NdMetaphorModelException;
    NdRangeTableModel getNodeActionsRangeTableModel(NdDecTreePath nodePath) throws NdMetaphorModelException;
    NdDecTreeInstanceLinkInfo[] getInstantiationPathsFromNode(NdDecTreePath path);
    /**
     * firstRow and lastRow bound the rows whose filter parameters are returned, one String array
     * per row.
     */
    String[][] getFilterParamsForLinkedMetaphor(NdDecTreePath path, int firstRow, int lastRow);
}
