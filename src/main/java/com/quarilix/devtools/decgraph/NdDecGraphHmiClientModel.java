package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphArcsInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphConditionGroup;
import com.quarilix.template.metaphor.decgraph.NdDecGraphConditionGroupEntry;
import com.quarilix.template.metaphor.decgraph.NdDecGraphConditionGroupInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphInstanceLinkInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeActionsRangeTableModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeBlockInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeConditionsRangeTableModel;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.util.hmi.NdHmiPrimitiveType;

import java.awt.datatransfer.Transferable;

/**
 * Client side decision graph model that forwards its calls to the remote model.
 */
public class NdDecGraphHmiClientModel extends
        NdMetaphorAbstractHmiClientModel implements NdDecGraphModel {

    // ================================================================================
    // CONSTRUCTORS
    // ================================================================================

    public NdDecGraphHmiClientModel(NdEditorContext inContext, String inTemplateName, String inInstanceFilePath) {
        // Hands the editor context, template name and instance path to the superclass and sets up
        // nothing else here; the argument buffers come from field initializers and the range table
        // models are created on first use.
        super(inContext, inTemplateName, inInstanceFilePath);
    }


    /**
     * Returns null instead of forwarding to the remote model, so callers that reach the instance
     * model through this client must cope with null.
     */
    @Override
    public NdMetaphorInstanceModel getInstanceModel() {
        return null;
    }

    /**
     * getMetaphorTemplateName
     *
     * @return String
     */
    @Override
    public String getMetaphorTemplateName() {
        // Uses the no-argument remoteMethodCall form from the superclass; the reply string is
        // returned as is, with no deserialization step.
        return remoteMethodCall("getMetaphorTemplateName");
    }

    /**
     * getMetaphorInstancePath
     *
     * @return String
     */
    @Override
    public String getMetaphorInstancePath() {
        return remoteMethodCall("getMetaphorInstancePath");
    }

    public boolean isShowingVisualDiff() {
        // The remote answer travels as text and is turned into a boolean by the inherited
        // deserializeBoolean.
        return deserializeBoolean(remoteMethodCall("isShowingVisualDiff"));
    }


    /**
     * Empty body: the target info is neither kept in this object nor sent to the remote model.
     */
    @Override
    public void setDiffQueryResultsTargetInfo(NdPromDiffQueryResultsTargetInfo info) {
    }

    public int getLayout() {
        // The layout comes back as text and is parsed with deserializeInteger, so the result is
        // whatever integer the remote reply encodes.
        return deserializeInteger(remoteMethodCall("getLayout"));
    }

    /**
     * setLayout
     *
     * @param inLayoutType int
     * @throws NdMetaphorModelException
     */
    @Override
    public void setLayout(int inLayoutType) throws NdMetaphorModelException {
        // An int argument picks the (String, int) overload, which wraps the value in
        // NdHmiPrimitiveType before sending; the reply is not read.
        remoteMethodCall("setLayout", inLayoutType);
    }

    @Override
    public NdDecGraphNodeInfo[] getAllNodes() {
        // getAllNodes, getAllConditionGroups, getLevelOrder, getRangeTableCellsInfo and
        // getInstantiationPaths share one pattern. The reply is a single string that encodes an
        // array, and each element of that array is handed to the info class's string constructor.
        String result = remoteMethodCall("getAllNodes");
        String[] nodeInfos = deserializeStringArray(result);
        // The result is sized from the decoded array, so an empty list gives a zero-length result.
        // Output index i always comes from element i: for example, three encoded nodes give three
        // NdDecGraphNodeInfo objects in the same order.
        NdDecGraphNodeInfo[] nodes = new NdDecGraphNodeInfo[nodeInfos.length];
        for (int i = 0; i < nodeInfos.length; i++) {
            nodes[i] = new NdDecGraphNodeInfo(nodeInfos[i]);
        }
        return nodes;
    }

    @Override
    public NdDecGraphConditionGroupInfo[] getAllConditionGroups() throws NdMetaphorModelException {
        // Same decode-then-construct steps as getAllNodes, with each element parsed by
        // NdDecGraphConditionGroupInfo's string constructor.
        String result = remoteMethodCall("getAllConditionGroups");
        String[] CGInfos = deserializeStringArray(result);
        NdDecGraphConditionGroupInfo[] groups = new NdDecGraphConditionGroupInfo[CGInfos.length];
        for (int i = 0; i < CGInfos.length; i++) {
            groups[i] = new NdDecGraphConditionGroupInfo(CGInfos[i]);
        }
        return groups;
    }

    @Override
    public NdDecGraphLevelInfo[] getLevelOrder() throws NdMetaphorModelException {
        // Levels come out in the order of the decoded reply, since element i of the reply fills
        // slot i of the result.
        String result = remoteMethodCall("getLevelOrder");
        String[] levelInfos = deserializeStringArray(result);
        NdDecGraphLevelInfo[] levels = new NdDecGraphLevelInfo[levelInfos.length];
        for (int i = 0; i < levelInfos.length; i++) {
            levels[i] = new NdDecGraphLevelInfo(levelInfos[i]);
        }
        return levels;
    }

    /**
     * copySubtreeToTransferable
     *
     * @param nodepath NdDAGNodeHandle
     * @return Transferable
     */
    public Transferable copySubtreeToTransferable(NdDAGNodeHandle nodepath) throws NdMetaphorModelException {
        // Only the node handle is sent and the reply is not read. The caller gets the inherited
        // DUMMY_TRANSFERABLE constant, not a transferable built from the copied subtree.
        remoteMethodCall("_localCopySubtreeToTransferable", nodepath);
        return DUMMY_TRANSFERABLE;
    }

    /**
     * pasteSubtreeFromTransferable
     *
     * @param tran         Transferable
     * @param nodepath     NdDAGNodeHandle
     */
    public NdDAGNodeHandle pasteSubtreeFromTransferable(Transferable tran, NdDAGNodeHandle nodepath) throws NdMetaphorModelException {
        // Only nodepath is sent to the remote paste call. The handle returned to the caller is
        // rebuilt from the reply text by deserializePath.
        return deserializePath(remoteMethodCall("_localPasteSubtreeFromTransferable", nodepath));
    }

    public void deleteNode(NdDAGNodeHandle nodepath)
            throws NdMetaphorModelException {
        // Goes through the (String, NdDAGNodeHandle) overload, which writes the handle into the
        // shared single-argument buffer.
        remoteMethodCall("deleteNode", nodepath);
    }

    public void deleteSubtree(NdDAGNodeHandle nodepath) throws NdMetaphorModelException {
        remoteMethodCall("deleteSubtree", nodepath);
    }

    public void moveNode(NdDAGNodeHandle nodepath, int direction) throws NdMetaphorModelException {
        // A handle plus an int picks the overload that wraps direction in NdHmiPrimitiveType as
        // the second argument.
        remoteMethodCall("moveNode", nodepath, direction);
    }

    public String getSelectedConditionGroupLabelForSuccessorNodes(NdDAGNodeHandle nodepath) throws NdMetaphorModelException {
        // The label is returned exactly as the remote reply gives it.
        return remoteMethodCall("getSelectedConditionGroupLabelForSuccessorNodes", nodepath);
    }

    public void selectConditionGroupForSuccessorNodes(NdDAGNodeHandle nodepath, NdDecGraphConditionGroupEntry conditionGroup) throws NdMetaphorModelException {
        // Goes through the overload taking a handle and an NdDecGraphConditionGroupEntry, which
        // fills the two-argument buffers.
        remoteMethodCall("selectConditionGroupForSuccessorNodes", nodepath, conditionGroup);
    }

    @Override
    public void setNodeGroupLabelInInstanceFile(NdDAGNodeHandle nodepath, String groupLabel) throws NdMetaphorModelException {
        // A handle plus a String picks the overload that looks up String's class by name for the
        // second slot.
        remoteMethodCall("setNodeGroupLabelInInstanceFile", nodepath, groupLabel);
    }

    @Override
    public NdDecGraphNodeInfo getNode(NdDAGNodeHandle nodepath) {
        String result = remoteMethodCall("getNode", nodepath);
        // A single node reply is parsed by NdDecGraphNodeInfo's string constructor, the same way
        // each element is in getAllNodes.
        return new NdDecGraphNodeInfo(result);
    }

    public String getNodeLabel(NdDAGNodeHandle nodepath) {
        return remoteMethodCall("getNodeLabel", nodepath);
    }

    @Override
    public String getConditionGroupNameFromLabel(String conditionGroupLabel) {
        // Two String arguments go through an overload inherited from the superclass; the answer
        // text is passed back unchanged.
        return remoteMethodCall("getConditionGroupNameFromLabel", conditionGroupLabel);
    }

    @Override
    public String getConditionGroupLabelFromName(String conditionGroupName) {
        return remoteMethodCall("getConditionGroupLabelFromName", conditionGroupName);
    }

    @Override
    public void setNodeLabel(NdDAGNodeHandle nodepath, String nodeLabel) throws NdMetaphorModelException {
        // Uses the same handle-plus-String overload as setNodeGroupLabelInInstanceFile; the reply
        // is not read.
        remoteMethodCall("setNodeLabel", nodepath, nodeLabel);
    }

    public String getNodeConditionLabel(NdDAGNodeHandle nodepath) {
        return remoteMethodCall("getNodeConditionLabel", nodepath);
    }

    public Object[] getSubtreeRenderingInformation(NdDAGNodeHandle node) {
        String result = remoteMethodCall("getSubtreeRenderingInformation", node);
        // NdDecGraphNodeInfo.class is passed as the element class to the inherited
        // deserializeObjectArray, while the declared return type stays Object[].
        return deserializeObjectArray(result, NdDecGraphNodeInfo.class);
    }

    public Object[] getFullTreeRenderingInformation() {
        String result = remoteMethodCall("getFullTreeRenderingInformation");
        // Whole-graph counterpart of getSubtreeRenderingInformation: it takes no node argument and
        // decodes the reply the same way.
        return deserializeObjectArray(result, NdDecGraphNodeInfo.class);
    }

    /**
     * startNodeEditing
     *
     * @param nodePath NdDAGNodeHandle
     */
    public void startNodeEditing(NdDAGNodeHandle nodePath) {
        // Only the handle is sent. stopNodeEditing and cancelNodeEditing send no handle, so they
        // name no node of their own.
        remoteMethodCall("startNodeEditing", nodePath);
    }

    /**
     * stopNodeEditing
     *
     * @throws NdMetaphorModelException
     */
    public void stopNodeEditing() throws NdMetaphorModelException {
        // Sent with no arguments through the inherited no-argument form; the reply is not read.
        remoteMethodCall("stopNodeEditing");
    }

    /**
     * cancelNodeEditing
     *
     * @throws NdMetaphorModelException
     */
    public void cancelNodeEditing() throws NdMetaphorModelException {
        remoteMethodCall("cancelNodeEditing");
    }

    /**
     * isActionNode
     *
     * @param nodePath NdDAGNodeHandle
     * @return boolean
     * @throws NdMetaphorModelException
     */
    public boolean isActionNode(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // Decoded with deserializeBoolean, as in isShowingVisualDiff.
        return deserializeBoolean(remoteMethodCall("isActionNode", nodePath));
    }

    /**
     * getNodeActionCount
     *
     * @param nodePath NdDAGNodeHandle
     * @return int
     * @throws NdMetaphorModelException
     */
    public int getNodeActionCount(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // The count arrives as text and is parsed with deserializeInteger.
        return deserializeInteger(remoteMethodCall("getNodeActionCount", nodePath));
    }

    /**
     * getNodeActionEditingFormat
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeActionEditingFormat(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        // A handle plus an int selects the (NdDAGNodeHandle, int) overload, so actionIndex reaches
        // the remote side wrapped in NdHmiPrimitiveType.
        return remoteMethodCall("getNodeActionEditingFormat", nodePath, actionIndex);
    }


    /**
     * getNodeActionRenderingFormat
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeActionRenderingFormat(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        return remoteMethodCall("getNodeActionRenderingFormat", nodePath, actionIndex);
    }

    /**
     * getNodeActionValue
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @param codeIndex   int
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeActionValue(NdDAGNodeHandle nodePath, int actionIndex, int codeIndex) throws NdMetaphorModelException {
        // Two int arguments after the handle pick the overload that wraps both indexes. For
        // example, action 1 and code 0 become two NdHmiPrimitiveType values in slots 1 and 2 of
        // threeArgValues.
        return remoteMethodCall("getNodeActionValue", nodePath, actionIndex, codeIndex);
    }

    /**
     * getNodeActionValues
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String[]
     * @throws NdMetaphorModelException
     */
    public String[] getNodeActionValues(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        // The reply encodes a string array and is decoded by the inherited deserializeStringArray.
        return deserializeStringArray(remoteMethodCall("getNodeActionValues", nodePath, actionIndex));
    }


    /**
     * getAllowedNodeActionFormatTemplates
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String[]
     * @throws NdMetaphorModelException
     */
    public String[] getAllowedNodeActionFormatTemplates(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        return deserializeStringArray(remoteMethodCall("getAllowedNodeActionFormatTemplates", nodePath, actionIndex));
    }

    /**
     * getAllowedNodeActionValues
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String[][]
     * @throws NdMetaphorModelException
     */
    public String[][] getAllowedNodeActionValues(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        // The reply encodes a two-dimensional string array and is decoded by
        // deserialize2DStringArray.
        return deserialize2DStringArray(remoteMethodCall("getAllowedNodeActionValues", nodePath, actionIndex));
    }


    @Override
    public String[][] getAllowedActionValues() throws NdMetaphorModelException {
        // Same two-dimensional decoding as getAllowedNodeActionValues, but no node or index is
        // sent.
        return deserialize2DStringArray(remoteMethodCall("getAllowedActionValues"));
    }

    /**
     * getAllowedNodeConditionFormatTemplates
     *
     * @param nodePath NdDAGNodeHandle
     * @return String[]
     * @throws NdMetaphorModelException
     */
    public String[] getAllowedNodeConditionFormatTemplates(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        return deserializeStringArray(remoteMethodCall("getAllowedNodeConditionFormatTemplates", nodePath));
    }

    /**
     * getAllowedNodeConditionValues
     *
     * @param nodePath NdDAGNodeHandle
     * @return String[][]
     * @throws NdMetaphorModelException
     */
    public String[][] getAllowedNodeConditionValues(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // Node-level counterpart of getAllowedNodeActionValues with no action index; the reply is
        // decoded as a two-dimensional string array.
        return deserialize2DStringArray(remoteMethodCall("getAllowedNodeConditionValues", nodePath));
    }

    /**
     * getNodeConditionValue
     *
     * @param nodePath  NdDAGNodeHandle
     * @param codeIndex int
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeConditionValue(NdDAGNodeHandle nodePath, int codeIndex) throws NdMetaphorModelException {
        // The (handle, int) overload wraps codeIndex; the value text comes back unchanged.
        return remoteMethodCall("getNodeConditionValue", nodePath, codeIndex);
    }

    /**
     * getNodeConditionValues
     *
     * @param nodePath NdDAGNodeHandle
     * @return String[]
     * @throws NdMetaphorModelException
     */
    public String[] getNodeConditionValues(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // Decoded with deserializeStringArray, as for the action values.
        return deserializeStringArray(remoteMethodCall("getNodeConditionValues", nodePath));
    }

    /**
     * getNodeConditionEditingFormat
     *
     * @param nodePath NdDAGNodeHandle
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeConditionEditingFormat(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        return remoteMethodCall("getNodeConditionEditingFormat", nodePath);
    }


    /**
     * getNodeConditionRenderingFormat
     *
     * @param nodePath NdDAGNodeHandle
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getNodeConditionRenderingFormat(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        return remoteMethodCall("getNodeConditionRenderingFormat", nodePath);
    }


    /**
     * getSelectedNodeConditionFormatTemplate
     *
     * @param nodePath NdDAGNodeHandle
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getSelectedNodeConditionFormatTemplate(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // Only the handle is sent, since a node has one condition and so needs no index, unlike
        // the action format template getter, which takes an action index.
        return remoteMethodCall("getSelectedNodeConditionFormatTemplate", nodePath);
    }

    /**
     * getNodeSuccessorsCount
     *
     * @param nodePath NdDAGNodeHandle
     * @return int
     */
    public int getNodeSuccessorsCount(NdDAGNodeHandle nodePath) {
        // The successor count comes back as text and is parsed with deserializeInteger.
        return deserializeInteger(remoteMethodCall("getNodeSuccessorsCount", nodePath));
    }

    /**
     * getNodePredecessorsCount
     *
     * @param nodePath NdDAGNodeHandle
     * @return int
     */
    public int getNodePredecessorsCount(NdDAGNodeHandle nodePath) {
        // Same decoding as getNodeSuccessorsCount.
        return deserializeInteger(remoteMethodCall("getNodePredecessorsCount", nodePath));
    }

    /**
     * getSelectedNodeActionFormatTemplate
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @return String
     * @throws NdMetaphorModelException
     */
    public String getSelectedNodeActionFormatTemplate(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        return remoteMethodCall("getSelectedNodeActionFormatTemplate", nodePath, actionIndex);
    }


    /**
     * newNodeAction
     *
     * @param nodePath NdDAGNodeHandle
     * @param index    int
     */
    public void newNodeAction(NdDAGNodeHandle nodePath, int index) throws NdMetaphorModelException {
        // The insertion index is wrapped in NdHmiPrimitiveType by the (handle, int) overload.
        remoteMethodCall("newNodeAction", nodePath, index);
    }

    /**
     * moveNodeAction
     *
     * @param nodePath  NdDAGNodeHandle
     * @param index     int
     * @param direction int
     */
    public void moveNodeAction(NdDAGNodeHandle nodePath, int index, int direction) throws NdMetaphorModelException {
        // Index and direction are both wrapped by the (handle, int, int) overload, the same one
        // used by getNodeActionValue.
        remoteMethodCall("moveNodeAction", nodePath, index, direction);
    }

    /**
     * removeNodeAction
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     */
    public void removeNodeAction(NdDAGNodeHandle nodePath, int actionIndex) throws NdMetaphorModelException {
        remoteMethodCall("removeNodeAction", nodePath, actionIndex);
    }

    /**
     * setNodeAction
     *
     * @param nodePath       NdDAGNodeHandle
     * @param actionIndex    int
     * @param formedTemplate String
     * @param code           String
     */
    public void setNodeAction(NdDAGNodeHandle nodePath, int actionIndex, String formedTemplate, String code) throws NdMetaphorModelException {
        // Uses the four-argument form: the handle, the wrapped index, then two Strings whose
        // declared class is found once and reused for both slots.
        remoteMethodCall("setNodeAction", nodePath, actionIndex, formedTemplate, code);
    }


    /**
     * selectNodeActionFormatTemplate
     *
     * @param nodePath       NdDAGNodeHandle
     * @param actionIndex    int
     * @param formedTemplate String
     */
    public void selectNodeActionFormatTemplate(NdDAGNodeHandle nodePath, int actionIndex, String formedTemplate) throws NdMetaphorModelException {
        // A handle, an int and a String pick the overload that wraps the int and looks up String's
        // class for the third slot.
        remoteMethodCall("selectNodeActionFormatTemplate", nodePath, actionIndex, formedTemplate);
    }

    /**
     * selectNodeConditionFormatTemplate
     *
     * @param nodePath       NdDAGNodeHandle
     * @param formedTemplate String
     */
    public void selectNodeConditionFormatTemplate(NdDAGNodeHandle nodePath, String formedTemplate) throws NdMetaphorModelException {
        // Shares the handle-plus-String overload with setNodeLabel.
        remoteMethodCall("selectNodeConditionFormatTemplate", nodePath, formedTemplate);
    }

    /**
     * setNodeActionValue
     *
     * @param nodePath    NdDAGNodeHandle
     * @param actionIndex int
     * @param codeIndex   int
     * @param code        String
     * @throws NdMetaphorModelException
     */
    public void setNodeActionValue(NdDAGNodeHandle nodePath, int actionIndex, int codeIndex, String code) throws NdMetaphorModelException {
        // A handle, two ints and a String: both indexes are wrapped and the code String is
        // declared as String in the last slot.
        remoteMethodCall("setNodeActionValue", nodePath, actionIndex, codeIndex, code);
    }

    /**
     * setNodeConditionValue
     *
     * @param nodePath  NdDAGNodeHandle
     * @param codeIndex int
     * @param code      String
     * @throws NdMetaphorModelException
     */
    public void setNodeConditionValue(NdDAGNodeHandle nodePath, int codeIndex, String code) throws NdMetaphorModelException {
        // Uses the same (handle, int, String) overload as selectNodeActionFormatTemplate.
        remoteMethodCall("setNodeConditionValue", nodePath, codeIndex, code);
    }

    /**
     * setNodeConditionValueArray
     *
     * @param nodePath  NdDAGNodeHandle
     * @param codeIndex int
     * @param code      String[]
     * @throws NdMetaphorModelException
     */
    public void setNodeConditionValueArray(NdDAGNodeHandle nodePath, int codeIndex, String[] code) throws NdMetaphorModelException {
        // A String[] third argument picks the overload that declares that slot's type as the
        // String array class.
        remoteMethodCall("setNodeConditionValueArray", nodePath, codeIndex, code);
    }

    // ================================================================================
    // RangeTableModel

    private NdDecGraphNodeConditionsRangeTableModel conditionsModel;
    /**
     * Both range table models are created on first request and then kept for the life of this
     * client. Each is constructed with this client as its model.
     */
    private NdDecGraphNodeActionsRangeTableModel actionsModel;

    @Override
    public NdRangeTableModel getNodeConditionsRangeTableModel(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // This check means only one conditions model exists per client; every later call reuses
        // it.
        if (conditionsModel == null) {
            conditionsModel = new NdDecGraphNodeConditionsRangeTableModel(this);
        }
        // Because the single model is pointed at a new node on every call, a caller that kept the
        // model from a request for node A will find it editing node B after a later request for B.
        conditionsModel.setEditedDecGraphNode(nodePath);
        return conditionsModel;
    }

    @Override
    public NdRangeTableModel getNodeActionsRangeTableModel(NdDAGNodeHandle nodePath) throws NdMetaphorModelException {
        // Same one-instance rule as the conditions model.
        if (actionsModel == null) {
            actionsModel = new NdDecGraphNodeActionsRangeTableModel(this);
        }
        // Pointed at the requested node on every call, with the same sharing effect as the
        // conditions model.
        actionsModel.setEditedDecGraphNode(nodePath);
        return actionsModel;
    }

    /**
     * getRangeTableCellsInfo
     *
     * @param nodePath  NdDAGNodeHandle
     * @param firstRow  int
     * @param firstCol  int
     * @param lastRow   int
     * @param lastCol   int
     * @return NdRangeTableCellInfo[]
     * @throws NdMetaphorModelException
     */
    public NdRangeTableCellInfo[] getRangeTableCellsInfo(NdDAGNodeHandle nodePath, int firstRow, int firstCol, int lastRow, int lastCol) throws NdMetaphorModelException {
        // Uses the five-argument overload: the handle, then the four bounds, each wrapped. For
        // example, rows 0 to 2 and columns 0 to 1 become four NdHmiPrimitiveType values in slots 1
        // to 4.
        String result = remoteMethodCall("getRangeTableCellsInfo", nodePath, firstRow, firstCol, lastRow, lastCol);
        String[] stringResult = deserializeStringArray(result);
        NdRangeTableCellInfo[] cellsInfo = new NdRangeTableCellInfo[stringResult.length];
        for (int i = 0; i < stringResult.length; i++) {
            // Each cell string is parsed with NdDecTableCellInfo and stored in the array typed as
            // NdRangeTableCellInfo.
            cellsInfo[i] = new NdDecTableCellInfo(stringResult[i]);
        }
        return cellsInfo;
    }

    /**
     * getInstantiationPaths
     *
     * @param nodePath NdDAGNodeHandle
     * @return NdDecGraphInstanceLinkInfo[]
     */
    public NdDecGraphInstanceLinkInfo[] getInstantiationPaths(NdDAGNodeHandle nodePath) {
        // Same decode-then-construct steps as getAllNodes, with each element parsed by
        // NdDecGraphInstanceLinkInfo.
        String result = remoteMethodCall("getInstantiationPaths", nodePath);
        String[] pathsInfo = deserializeStringArray(result);
        NdDecGraphInstanceLinkInfo[] paths = new NdDecGraphInstanceLinkInfo[pathsInfo.length];
        for (int i = 0; i < pathsInfo.length; i++) {
            paths[i] = new NdDecGraphInstanceLinkInfo(pathsInfo[i]);
        }
        return paths;
    }

    /**
     * getFilterParamsForLinkedMetaphor
     *
     * @param nodePath          NdDAGNodeHandle
     * @param instPathIndex     int
     * @param linkedMetaphorFPI int
     * @return String[][]
     */
    public String[][] getFilterParamsForLinkedMetaphor(NdDAGNodeHandle nodePath, int instPathIndex, int linkedMetaphorFPI) {
        // A handle plus two ints goes through the (handle, int, int) overload; the reply is
        // decoded as a two-dimensional string array.
        String result = remoteMethodCall("getFilterParamsForLinkedMetaphor", nodePath, instPathIndex, linkedMetaphorFPI);
        return deserialize2DStringArray(result);
    }


    // ================================================================================
    // PROTECTED
    // ================================================================================

    private final Object[] singleArgValues = new Object[1];
    /**
     * These are argument buffers: one values array and one types array for each arity from one to
     * five, allocated once and overwritten by every typed overload. Two remote calls on one
     * instance must therefore not run at the same time, and a value stays referenced until the
     * next call of the same arity overwrites it.
     */
    private final Object[] twoArgValues = new Object[2];
    private final Object[] threeArgValues = new Object[3];
    private final Object[] fourArgValues = new Object[4];
    private final Object[] fiveArgValues = new Object[5];
    /**
     * Type arrays run parallel to the value arrays: slot i of a types array holds the declared
     * class of slot i in the values array of the same size.
     */
    private final Class[] singleArgTypes = new Class[1];
    private final Class[] twoArgTypes = new Class[2];
    private final Class[] threeArgTypes = new Class[3];
    private final Class[] fourArgTypes = new Class[4];
    private final Class[] fiveArgTypes = new Class[5];


    /**
     * Every typed overload below follows the same steps. It writes each argument and its declared
     * class into the buffer of matching size, then passes both to the inherited (name, types,
     * values) form, whose string reply it returns.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg) {
        singleArgValues[0] = arg;
        singleArgTypes[0] = NdDAGNodeHandle.class;
        return remoteMethodCall(methodName, singleArgTypes, singleArgValues);
    }

    /**
     * Single-argument form declaring the argument as NdDecGraphConditionGroupInfo.
     */
    protected String remoteMethodCall(String methodName, NdDecGraphConditionGroupInfo arg) {
        singleArgValues[0] = arg;
        singleArgTypes[0] = NdDecGraphConditionGroupInfo.class;
        return remoteMethodCall(methodName, singleArgTypes, singleArgValues);
    }


    /**
     * Used by newConditionNode and deleteLevel, which both send one level info.
     */
    protected String remoteMethodCall(String methodName, NdDecGraphLevelInfo arg) {
        singleArgValues[0] = arg;
        singleArgTypes[0] = NdDecGraphLevelInfo.class;
        return remoteMethodCall(methodName, singleArgTypes, singleArgValues);
    }

    /**
     * Used by connectNodes and disconnectNodes; both slots are declared as NdDAGNodeHandle.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, NdDAGNodeHandle arg1) {
        twoArgValues[0] = arg0;
        twoArgTypes[0] = NdDAGNodeHandle.class;
        twoArgValues[1] = arg1;
        twoArgTypes[1] = NdDAGNodeHandle.class;
        return remoteMethodCall(methodName, twoArgTypes, twoArgValues);
    }

    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, NdDecGraphConditionGroupEntry arg1) {
        twoArgValues[0] = arg0;
        twoArgTypes[0] = NdDAGNodeHandle.class;
        twoArgValues[1] = arg1;
        twoArgTypes[1] = NdDecGraphConditionGroup.class;
        return remoteMethodCall(methodName, twoArgTypes, twoArgValues);
    }


    /**
     * Overrides the superclass int form so it writes into this class's single-argument buffers.
     * The int is boxed as NdHmiPrimitiveType and declared with NdHmiPrimitiveType.CLASS, not
     * int.class.
     */
    @Override
    protected String remoteMethodCall(String methodName, int arg) {
        singleArgValues[0] = new NdHmiPrimitiveType(arg);
        singleArgTypes[0] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(methodName, singleArgTypes, singleArgValues);
    }

    /**
     * A handle plus an int: the int is wrapped and declared the same way as in the single-int
     * form.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1) {
        twoArgValues[0] = arg0;
        twoArgTypes[0] = NdDAGNodeHandle.class;
        twoArgValues[1] = new NdHmiPrimitiveType(arg1);
        twoArgTypes[1] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(methodName, twoArgTypes, twoArgValues);
    }

    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, String arg1) {
        twoArgValues[0] = arg0;
        twoArgTypes[0] = NdDAGNodeHandle.class;
        twoArgValues[1] = arg1;
        // Class.forName("java.lang.String") yields String.class. If the lookup threw, the stack
        // trace would be printed and the slot's type would stay null.
        Class klass = null;
        try {
            klass = Class.forName("java.lang.String");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        twoArgTypes[1] = klass;
        return remoteMethodCall(methodName, twoArgTypes, twoArgValues);
    }

    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, String arg2) {
        // The int in slot 1 is wrapped, and the String in slot 2 gets its class by name lookup.
        threeArgValues[0] = arg0;
        threeArgTypes[0] = NdDAGNodeHandle.class;
        threeArgValues[1] = new NdHmiPrimitiveType(arg1);
        threeArgTypes[1] = NdHmiPrimitiveType.CLASS;
        threeArgValues[2] = arg2;
        Class klass = null;
        try {
            klass = Class.forName("java.lang.String");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        threeArgTypes[2] = klass;
        return remoteMethodCall(methodName, threeArgTypes, threeArgValues);
    }

    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, String[] arg2) {
        threeArgValues[0] = arg0;
        threeArgTypes[0] = NdDAGNodeHandle.class;
        threeArgValues[1] = new NdHmiPrimitiveType(arg1);
        threeArgTypes[1] = NdHmiPrimitiveType.CLASS;
        threeArgValues[2] = arg2;
        Class klass = null;
        try {
            // "[Ljava.lang.String;" is the JVM binary name of String[], so the third slot is
            // declared as String[].class.
            klass = Class.forName("[Ljava.lang.String;");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        threeArgTypes[2] = klass;
        return remoteMethodCall(methodName, threeArgTypes, threeArgValues);
    }


    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, String arg2, String arg3) {
        fourArgValues[0] = arg0;
        fourArgTypes[0] = NdDAGNodeHandle.class;
        fourArgValues[1] = new NdHmiPrimitiveType(arg1);
        fourArgTypes[1] = NdHmiPrimitiveType.CLASS;
        fourArgValues[2] = arg2;
        fourArgValues[3] = arg3;
        // A single lookup supplies the declared class for both String slots, 2 and 3.
        Class klass = null;
        try {
            klass = Class.forName("java.lang.String");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        fourArgTypes[2] = klass;
        fourArgTypes[3] = klass;
        return remoteMethodCall(methodName, fourArgTypes, fourArgValues);
    }

    /**
     * Overrides the superclass form used by insertLevel: slot 0 holds the wrapped int, and slots 1
     * and 2 share one String class lookup.
     */
    @Override
    protected String remoteMethodCall(String methodName, int arg0, String arg1, String arg2) {
        threeArgValues[0] = new NdHmiPrimitiveType(arg0);
        threeArgTypes[0] = NdHmiPrimitiveType.CLASS;
        threeArgValues[1] = arg1;
        threeArgValues[2] = arg2;
        Class klass = null;
        try {
            klass = Class.forName("java.lang.String");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        threeArgTypes[1] = klass;
        threeArgTypes[2] = klass;
        return remoteMethodCall(methodName, threeArgTypes, threeArgValues);
    }

    /**
     * Used by getNodeActionValue, moveNodeAction and getFilterParamsForLinkedMetaphor; both ints
     * are wrapped.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, int arg2) {
        threeArgValues[0] = arg0;
        threeArgTypes[0] = NdDAGNodeHandle.class;
        threeArgValues[1] = new NdHmiPrimitiveType(arg1);
        threeArgTypes[1] = NdHmiPrimitiveType.CLASS;
        threeArgValues[2] = new NdHmiPrimitiveType(arg2);
        threeArgTypes[2] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(methodName, threeArgTypes, threeArgValues);
    }

    /**
     * Used by setNodeActionValue; the two indexes are wrapped and the code String fills slot 3.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, int arg2, String arg3) {
        fourArgValues[0] = arg0;
        fourArgTypes[0] = NdDAGNodeHandle.class;
        fourArgValues[1] = new NdHmiPrimitiveType(arg1);
        fourArgTypes[1] = NdHmiPrimitiveType.CLASS;
        fourArgValues[2] = new NdHmiPrimitiveType(arg2);
        fourArgTypes[2] = NdHmiPrimitiveType.CLASS;
        fourArgValues[3] = arg3;
        Class klass = null;
        try {
            klass = Class.forName("java.lang.String");
        } catch (ClassNotFoundException cl) {
            cl.printStackTrace();
        }
        fourArgTypes[3] = klass;
        return remoteMethodCall(methodName, fourArgTypes, fourArgValues);
    }

    /**
     * Used by getRangeTableCellsInfo; the four ints are wrapped into slots 1 to 4 after the handle
     * in slot 0.
     */
    protected String remoteMethodCall(String methodName, NdDAGNodeHandle arg0, int arg1, int arg2, int arg3, int arg4) {
        fiveArgValues[0] = arg0;
        fiveArgTypes[0] = NdDAGNodeHandle.class;
        fiveArgValues[1] = new NdHmiPrimitiveType(arg1);
        fiveArgTypes[1] = NdHmiPrimitiveType.CLASS;
        fiveArgValues[2] = new NdHmiPrimitiveType(arg2);
        fiveArgTypes[2] = NdHmiPrimitiveType.CLASS;
        fiveArgValues[3] = new NdHmiPrimitiveType(arg3);
        fiveArgTypes[3] = NdHmiPrimitiveType.CLASS;
        fiveArgValues[4] = new NdHmiPrimitiveType(arg4);
        fiveArgTypes[4] = NdHmiPrimitiveType.CLASS;
        return remoteMethodCall(methodName, fiveArgTypes, fiveArgValues);
    }

    public NdDAGNodeHandle deserializePath(String path) {
        // Builds a handle straight from the reply text with no check here, so an empty or
        // malformed reply is handed to the NdDAGNodeHandle constructor unchanged.
        return new NdDAGNodeHandle(path);
    }


    public void setDiffColorsInfo(Integer color1, Integer color2, Integer color3) {
        // Builds fresh arrays instead of using the shared buffers. The three colours are declared
        // as Integer and placed in the values array as given, without NdHmiPrimitiveType wrapping.
        remoteMethodCall("setDiffColorsInfo",
                new Class[]{Integer.class, Integer.class, Integer.class},
                new Object[]{color1, color2, color3});
    }

	@Override
	public void clearModel() throws NdMetaphorModelException {
        // Sent with no arguments; the reply is not read.
        remoteMethodCall("clearModel");
	}
	
    public NdDAGNodeHandle newActionNode() {
        // The new node's handle is built from the reply, as in addActionNode and newConditionNode.
        String result = remoteMethodCall("newActionNode");
        return new NdDAGNodeHandle(result);
    }

    @Override
    public NdDAGNodeHandle addActionNode(String name) throws NdMetaphorModelException {
        // A single String argument goes through an overload inherited from the superclass.
        String result = remoteMethodCall("addActionNode", name);
        return new NdDAGNodeHandle(result);
    }

    public NdDAGNodeHandle newConditionNode(NdDecGraphLevelInfo arg) throws NdMetaphorModelException {
        // The level info goes through the single-argument overload declared for
        // NdDecGraphLevelInfo.
        String result = remoteMethodCall("newConditionNode", arg);
        return new NdDAGNodeHandle(result);
    }

    @Override
    public NdDecGraphLevelInfo insertLevel(int insertPoint, String type, String genLabel) throws NdMetaphorModelException {
        // Goes through the (String, int, String, String) overload. The reply encodes the new level
        // and is parsed by NdDecGraphLevelInfo's string constructor.
        String result = remoteMethodCall("insertLevel", insertPoint, type, genLabel);
        return new NdDecGraphLevelInfo(result);
    }

    public void deleteLevel(NdDecGraphLevelInfo arg) throws NdMetaphorModelException {
        // Same single-argument level overload as newConditionNode; the reply is not read.
        remoteMethodCall("deleteLevel", arg);
    }

    @Override
    public void connectNodes(NdDAGNodeHandle fromPath, NdDAGNodeHandle toPath) throws NdMetaphorModelException {
        // Both handles fill the two-argument buffers, declared as NdDAGNodeHandle, in from-then-to
        // order.
        remoteMethodCall("connectNodes", fromPath, toPath);
    }

	@Override
	public void disconnectNodes(NdDAGNodeHandle fromPath, NdDAGNodeHandle toPath) throws NdMetaphorModelException {
        // Same overload and argument order as connectNodes.
        remoteMethodCall("disconnectNodes", fromPath, toPath);
	}

	public boolean isImplCmpCastAllowed(String arg0, String arg1) {
        String result = remoteMethodCall("isImplCmpCastAllowed", arg0, arg1);
        // Unlike isShowingVisualDiff, this does not use deserializeBoolean. Only the exact text
        // "true" gives true, so any other reply, such as "TRUE" or "false", gives false, and a
        // null reply would throw NullPointerException.
        return result.equals("true");
    }

	@Override
	public void connectNodePairs(NdDecGraphArcsInfo arcsInfo) throws NdMetaphorModelException {
        // Fresh one-element arrays are built here instead of using the shared single-argument
        // buffer.
        remoteMethodCall("connectNodePairs",
				new Class[]{NdDecGraphArcsInfo.class},
				new Object[]{arcsInfo});
	}

	@Override
	public void saveNodes(NdDecGraphNodeBlockInfo blockInfo) {
        // Fresh one-element arrays are built here as well; the reply is not read.
        remoteMethodCall("saveNodes",
				new Class[]{NdDecGraphNodeBlockInfo.class},
				new Object[]{blockInfo});		
	}

}
