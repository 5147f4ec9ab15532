/*
 * A client-side decision-tree model that forwards nearly every call to a server-side handler. Each
 * method passes its own name and arguments to remoteMethodCall and gets back a string. It then
 * turns that string into the declared return type using the base class's deserialize helpers or
 * the NdDecTreePath, NdDecTreeNodeRenderingInfo, NdDecTableCellInfo or NdDecTreeInstanceLinkInfo
 * string constructors. The typed overloads near the end put a path plus int or String arguments
 * into field arrays of matching length, which every call with that argument pattern reuses. The
 * two range-table models are created on first request and kept, and are pointed at a node on each
 * request.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.dectable.NdDecTableCellInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceLinkInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeActionsRangeTableModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeConditionsRangeTableModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.util.hmi.NdHmiPrimitiveType;

import java.awt.datatransfer.Transferable;

/**
 * NdDecTreeHmiClientModel is a "dummy" NdDecTreeModel, provided to give the results that
 * would be returned by a "live" NdDecTreeModel.  The results are always passed from the server,
 * and often appear to be "null" on the client side.
 *
 */
public class NdDecTreeHmiClientModel extends NdMetaphorAbstractHmiClientModel
		implements NdDecTreeModel {

	/**
	 * Created on the first getNodeConditionsRangeTableModel call and then shared by every later
	 * call, whatever node is asked for.
	 */
	private NdDecTreeNodeConditionsRangeTableModel conditionsRangeTableModel;
	/**
	 * Created on the first getNodeActionsRangeTableModel call and then reused for every node, like
	 * the conditions model.
	 */
	private NdDecTreeNodeActionsRangeTableModel actionsRangeTableModel;

	public NdDecTreeHmiClientModel(
			NdEditorContext editorContext,
			String pomPath,
			String handlerClassName) {
		// Everything needed for remote calls is passed to the base class; this class adds no state
		// of its own here.
		super(editorContext, pomPath, handlerClassName);
	}

	public int getTreeLayout() {
		// No overload in this class takes only a method name, so this resolves to a base-class
		// form; the reply string is parsed into an int by deserializeInteger.
		String resultStr = remoteMethodCall("getTreeLayout");
		return deserializeInteger(resultStr);
	}

	public void setTreeLayout(int treeLayoutType) throws NdMetaphorModelException {
		// None of this class's overloads take a lone int, so this resolves to a base-class
		// remoteMethodCall.
		remoteMethodCall("setTreeLayout", treeLayoutType);
	}

	// the root node is non-local information; this always returns null
	public NdDecTreePathNode getTreeRootNode() {
		return null;
	}

	public NdDecTreePath insertNewNode(
			NdDecTreePath parentPath,
			int outgoingLinkInsertionIndex,
			String newIncomingLinkLabel)
		throws NdMetaphorModelException {
		// Uses the path/int/String overload; the reply is the path string of the newly inserted
		// node, which is wrapped as an NdDecTreePath.
		String resultStr = remoteMethodCall("insertNewNode",
			parentPath, outgoingLinkInsertionIndex, newIncomingLinkLabel);
		return new NdDecTreePath(resultStr);
	}

	@Override
	public NdDecTreePath addNewLink(
			NdDecTreePath parentPath,
			String newIncomingLinkLabel)
			throws NdMetaphorModelException {
	    // Uses the path/String overload; the reply is the new node's path as a string.
	    String resultStr = remoteMethodCall("addNewLink",
	        parentPath, newIncomingLinkLabel);
	    return new NdDecTreePath(resultStr);
	}

	@Override
	public NdDecTreePath insertNewNodeBefore(
			NdDecTreePath pathToLinkFromWhichToInsertNodeBefore)
		throws NdMetaphorModelException {
		
		String resultStr = remoteMethodCall("insertNewNodeBefore",
			pathToLinkFromWhichToInsertNodeBefore);
		return new NdDecTreePath(resultStr);
	}

	@Override
	public Transferable copySubtreeToTransferable(NdDecTreePath subtreeRootPath)
		throws NdMetaphorModelException {
		// the copy is executed remotely
		remoteMethodCall("_localCopySubtreeToTransferable", subtreeRootPath);
		// The remote call's result is ignored and the caller gets the base-class
		// DUMMY_TRANSFERABLE, so the returned Transferable holds no subtree data on the client.
		return DUMMY_TRANSFERABLE;
	}

	@Override
	public NdDecTreePath pasteSubtreeFromTransferable(
			Transferable metaphorTransferable,
			NdDecTreePath subtreeRootPath)
		throws NdMetaphorModelException {
		// Only the target path is sent; the metaphorTransferable argument is not forwarded to the
		// remote side.
		String retValue = remoteMethodCall("_localPasteSubtreeFromTransferable",
			subtreeRootPath);
		return deserializePath(retValue);
	}

	@Override
	public void deleteNode(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		remoteMethodCall("deleteNode", nodePath);
	}

	@Override
	public void deleteSubtree(NdDecTreePath subtreeRootPath) 
		throws NdMetaphorModelException {
		remoteMethodCall("deleteSubtree", subtreeRootPath);
	}

	public void moveNode(NdDecTreePath parentPath, int childIdx)
		throws NdMetaphorModelException {
		// Uses the path/int overload, which wraps childIdx in an NdHmiPrimitiveType.
		remoteMethodCall("moveNode", parentPath, childIdx);
	}

	@Override
	public String[] getAllowedConditionGroupLabelsForOutgoingLinks(
			NdDecTreePath parentNodePath)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall(
			"getAllowedConditionGroupLabelsForOutgoingLinks",
			parentNodePath);
		return deserializeStringArray(resultStr);
	}

	@Override
	public String getSelectedConditionGroupLabelForOutgoingLinks(NdDecTreePath parentNodePath)
		throws NdMetaphorModelException {
		// The reply string is returned as it is, with no deserialization, as are the other
		// String-returning getters below.
		return remoteMethodCall(
			"getSelectedConditionGroupLabelForOutgoingLinks",
			parentNodePath);
	}

	@Override
	public void selectConditionGroupForOutgoingLinks(
			NdDecTreePath parentNodePath,
			String selectedFormatLabel)
		throws NdMetaphorModelException {
		remoteMethodCall(
			"selectConditionGroupForOutgoingLinks",
			parentNodePath,
			selectedFormatLabel);
	}

	@Override
	public void setNodeGroupLabelInInstanceFile(
			NdDecTreePath parentNodePath,
			String groupLabel)
		throws NdMetaphorModelException {
		remoteMethodCall(
			"setNodeGroupLabelInInstanceFile",
			parentNodePath,
			groupLabel);
	}

	@Override
	public NdDecTreeNodeRenderingInfo getNodeRenderingInformation(NdDecTreePath nodePath) {
		String retStr = remoteMethodCall("getNodeRenderingInformation", nodePath);
		// The whole reply string is parsed by the NdDecTreeNodeRenderingInfo constructor.
		return new NdDecTreeNodeRenderingInfo(retStr);
	}

	public String getNodeLabel(NdDecTreePath nodePath) {
		return remoteMethodCall("getNodeLabel", nodePath);
	}

	@Override
	public void setNodeLabel(
			NdDecTreePath nodePath, String nodeLabel)
		throws NdMetaphorModelException {
		remoteMethodCall("setNodeLabel", nodePath, nodeLabel);
	}

	public String getIncomingLinkLabel(NdDecTreePath nodePath) {
		return remoteMethodCall("getIncomingLinkLabel", nodePath);
	}

	@Override
	public Object[] getSubtreeRenderingInformation(NdDecTreePath subtreeRootNodePath) {
		String retStr = remoteMethodCall("getSubtreeRenderingInformation",
			subtreeRootNodePath);
		// NdDecTreeNodeRenderingInfo.class is passed as the element type so the base helper builds
		// rendering-info elements, although the array is declared as Object[].
		return deserializeObjectArray(retStr, NdDecTreeNodeRenderingInfo.class);
	}

	@Override
	public Object[] getFullTreeRenderingInformation() {
		String retStr = remoteMethodCall("getFullTreeRenderingInformation");
		// Same reply format as the subtree version, but the call takes no arguments and covers the
		// whole tree.
		return deserializeObjectArray(retStr, NdDecTreeNodeRenderingInfo.class);
	}

	@Override
	public void startNodeEditing(NdDecTreePath nodePath) {
		// Only this call names the node; stopNodeEditing and cancelNodeEditing send no path, so
		// they act on whatever node the remote side recorded here.
		remoteMethodCall("startNodeEditing", nodePath);
	}

	@Override
	public void stopNodeEditing() throws NdMetaphorModelException {
		remoteMethodCall("stopNodeEditing");
	}

	@Override
	public void cancelNodeEditing() throws NdMetaphorModelException {
		remoteMethodCall("cancelNodeEditing");
	}

	@Override
	public boolean isActionNode(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("isActionNode", nodePath);
		// The reply string is converted to a boolean by deserializeBoolean.
		return deserializeBoolean(resultStr);
	}

	public int getActionCount(NdDecTreePath actionNodePath)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getActionCount", actionNodePath);
		return deserializeInteger(resultStr);
	}

	public String getActionEditingFormat(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		return remoteMethodCall("getActionEditingFormat", nodePath, actionIdx);
	}

	public String getActionRenderingFormat(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		return remoteMethodCall("getActionRenderingFormat", nodePath, actionIdx);
	}

	public String getActionValue(
			NdDecTreePath nodePath,
			int actionIdx,
			int valueIdx)
		throws NdMetaphorModelException {
		// Uses the path/int/int overload, in which both indices are wrapped as NdHmiPrimitiveType.
		return remoteMethodCall("getActionValue", nodePath,
			actionIdx, valueIdx);
	}

	public String[] getActionValues(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getActionValues", nodePath, actionIdx);
		return deserializeStringArray(resultStr);
	}

	@Override
	public String[] getAllowedActionFormatLabels(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getAllowedActionFormatLabels", nodePath, actionIdx);
		return deserializeStringArray(resultStr);
	}

	public String[][] getAllowedActionValues(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getAllowedActionValues", nodePath, actionIdx);
		// deserialize2DStringArray gives one row of allowed values per value slot of the action.
		return deserialize2DStringArray(resultStr);
	}

	@Override
	public String[] getIncomingLinkAllowedConditionFormatLabels(
			NdDecTreePath nodePath) throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getIncomingLinkAllowedConditionFormatLabels", nodePath);
		return deserializeStringArray(resultStr);
	}

	public String[][] getIncomingLinkAllowedConditionValues(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getIncomingLinkAllowedConditionValues", nodePath);
		return deserialize2DStringArray(resultStr);
	}

	public String getIncomingLinkConditionValue(
			NdDecTreePath nodePath, int conditionIdx)
		throws NdMetaphorModelException {
		return remoteMethodCall("getIncomingLinkConditionValue", nodePath, conditionIdx);
	}

	public String[] getIncomingLinkConditionValues(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		String resultStr = remoteMethodCall("getIncomingLinkConditionValues", nodePath);
		return deserializeStringArray(resultStr);
	}

	public String getIncomingLinkEditingFormat(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		return remoteMethodCall("getIncomingLinkEditingFormat", nodePath);
	}

	public String getIncomingLinkRenderingFormat(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		return remoteMethodCall("getIncomingLinkRenderingFormat", nodePath);
	}

	public String getIncomingLinkSelectedConditionFormatLabel(NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		return remoteMethodCall("getIncomingLinkSelectedConditionFormatLabel", nodePath);
	}

	public int getNodeOutgoingLinksCount(NdDecTreePath nodePath) {
		String resultStr = remoteMethodCall("getNodeOutgoingLinksCount", nodePath);
		return deserializeInteger(resultStr);
	}

	public NdDecTreePath getNodeOutgoingNodeAt(NdDecTreePath parentNodePath, int nodeLabelIdx) {
		String resultStr = remoteMethodCall(
			"getNodeOutgoingNodeAt", parentNodePath, nodeLabelIdx);
		// The reply is the child's path string, which is wrapped in a new NdDecTreePath.
		return new NdDecTreePath(resultStr);
	}

	public String getSelectedActionFormatLabel(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		return remoteMethodCall("getSelectedActionFormatLabel", nodePath, actionIdx);
	}

	@Override
	public void insertAction(NdDecTreePath nodePath, int insersionActionIdx)
		throws NdMetaphorModelException {
		remoteMethodCall("insertAction", nodePath, insersionActionIdx);
	}

	public void moveAction(NdDecTreePath nodePath, int actionIdx, int newActionIdx)
		throws NdMetaphorModelException {
		// Uses the path/int/int overload, which shares argValues32 with the path/int/String
		// overload.
		remoteMethodCall("moveAction", nodePath, actionIdx, newActionIdx);
	}

	public void removeAction(NdDecTreePath nodePath, int actionIdx)
		throws NdMetaphorModelException {
		remoteMethodCall("removeAction", nodePath, actionIdx);
	}

	@Override
	public void selectActionFormat(
			NdDecTreePath nodePath,
			int actionIdx,
			String selectedFormatLabel)
		throws NdMetaphorModelException {
		remoteMethodCall("selectActionFormat", nodePath,
			actionIdx, selectedFormatLabel);
	}

	@Override
	public void selectIncomingLinkConditionFormat(
			NdDecTreePath nodePath,
			String selectedFormatLabel)
		throws NdMetaphorModelException {
		remoteMethodCall("selectIncomingLinkConditionFormat",
			nodePath, selectedFormatLabel);
	}

	@Override
	public void setActionValue(
			NdDecTreePath nodePath,
			int actionIdx,
			int valueIdx,
			String value)
		throws NdMetaphorModelException {
		// This is the only caller of the path/int/int/String overload, which fills the four-slot
		// arrays.
		remoteMethodCall("setActionValue", nodePath,
			actionIdx, valueIdx, value);
	}

	@Override
	public void setIncomingLinkConditionValue(
			NdDecTreePath nodePath,
			int conditionIdx, String conditionValue)
		throws NdMetaphorModelException {
		remoteMethodCall("setIncomingLinkConditionValue", nodePath,
			conditionIdx, conditionValue);
	}

	@Override
	public NdRangeTableModel getNodeConditionsRangeTableModel(
			NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		// Created lazily with this model as its source, so its data comes from this model's remote
		// calls.
		if (conditionsRangeTableModel == null) {
			conditionsRangeTableModel = new NdDecTreeNodeConditionsRangeTableModel(this);
		}
		// The shared instance is pointed at the new node, so a table model handed out earlier for
		// another node now shows this one.
		conditionsRangeTableModel.setEditedDecTreeNode(nodePath);
		return conditionsRangeTableModel;
	}

	@Override
	public NdRangeTableModel getNodeActionsRangeTableModel(
			NdDecTreePath nodePath)
		throws NdMetaphorModelException {
		if (actionsRangeTableModel == null) {
			actionsRangeTableModel = new NdDecTreeNodeActionsRangeTableModel(this);
		}
		// Same re-targeting as the conditions model; there is one actions model per client model.
		actionsRangeTableModel.setEditedDecTreeNode(nodePath);
		return actionsRangeTableModel;
	}

	public NdRangeTableCellInfo[] getRangeTableCellsInfo(
			NdDecTreePath nodePath, int firstRow,
			int lastRow, int firstColumn, int lastColumn) 
		throws NdMetaphorModelException {
		// This is the only caller of the five-argument overload; the row and column bounds are
		// sent as four wrapped ints.
		String resultStr = remoteMethodCall(
			"getRangeTableCellsInfo", nodePath,
			firstRow, lastRow, firstColumn, lastColumn);
		// Each token of the reply becomes one cell, so the length of the result array equals the
		// number of tokens.
		String[] strTokens = deserializeStringArray(resultStr);
		NdRangeTableCellInfo[] cellsInfo = new NdRangeTableCellInfo[strTokens.length];
		for (int i = 0, sz = strTokens.length; i < sz; i++) {
			// Each cell is built with the NdDecTableCellInfo string constructor and stored under
			// the NdRangeTableCellInfo element type.
			cellsInfo[i] = new NdDecTableCellInfo(strTokens[i]);
		}
		return cellsInfo;
	}

	@Override
	public NdDecTreeInstanceLinkInfo[] getInstantiationPathsFromNode(NdDecTreePath path) {
		String resultStr = remoteMethodCall("getInstantiationPathsFromNode", path);
		// Each token of the reply holds one instance link and is parsed separately below.
		String[] strTokens = deserializeStringArray(resultStr);
		NdDecTreeInstanceLinkInfo[] ret = new NdDecTreeInstanceLinkInfo[strTokens.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new NdDecTreeInstanceLinkInfo(strTokens[i]);
		}
		return ret;
	}

	@Override
	public String[][] getFilterParamsForLinkedMetaphor(
			NdDecTreePath path,
			int firstRow,
			int lastRow) {
		// Uses the path/int/int overload.
		String resultStr = remoteMethodCall("getFilterParamsForLinkedMetaphor",
					path, firstRow, lastRow);
		return deserialize2DStringArray(resultStr);
	}

	// returnType remoteMethodCall(String methodName, argType arg1, ... , argTypeN argN)
	// int arguments are wrapped in NdHmiPrimitiveType

	private final Object[] argValues12 = new Object[1];
	/**
	 * Together with argValues12 just above, there is one value array for each argument count.
	 * Every overload with that count writes into the same array, so each call overwrites the
	 * arguments of the previous call.
	 */
	private final Object[] argValues22 = new Object[2];
	private final Object[] argValues32 = new Object[3];
	private final Object[] argValues42 = new Object[4];
	private final Object[] argValues52 = new Object[5];

	/**
	 * These are the matching declared-type arrays, one per argument count, reused the same way as
	 * the value arrays.
	 */
	private final Class[] argTypes12 = new Class[1];
	private final Class[] argTypes22 = new Class[2];
	private final Class[] argTypes32 = new Class[3];
	private final Class[] argTypes42 = new Class[4];
	private final Class[] argTypes52 = new Class[5];

  	protected String remoteMethodCall(
			String methodName, NdDecTreePath argValue) {

		// Slot 0 always holds the path, with NdDecTreePath.class as its declared type, in every
		// overload below.
		argValues12[0] = argValue;
		argTypes12[0]  = NdDecTreePath.class;
    	// Hands the filled arrays to the base class's name/types/values form, which makes the
    	// actual remote call.
    	return remoteMethodCall(methodName, argTypes12, argValues12);
	}

	protected String remoteMethodCall(
			String methodName, NdDecTreePath argValue1, int argValue2) {

		argValues22[0] = argValue1;
		argTypes22[0]  = NdDecTreePath.class;

		argValues22[1] = new NdHmiPrimitiveType(argValue2);
		// The type slot gets NdHmiPrimitiveType.CLASS instead of int.class, matching the wrapper
		// object stored in the value slot.
		argTypes22[1]  = NdHmiPrimitiveType.CLASS;

    	return remoteMethodCall(methodName, argTypes22, argValues22);
	}

	protected String remoteMethodCall(
			String methodName, NdDecTreePath argValue1, String argValue2) {

		argValues22[0] = argValue1;
		argTypes22[0]  = NdDecTreePath.class;

		argValues22[1] = argValue2;
		Class stringClass=null;
		try {
			// Class.forName("java.lang.String") resolves to String.class in any JVM, so the catch
			// below is not reached in practice.
			stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup ever failed, this type slot would be null.
		argTypes22[1]  = stringClass;
    	return remoteMethodCall(methodName, argTypes22, argValues22);
	}

  	protected String remoteMethodCall(
			String methodName, NdDecTreePath argValue1, int argValue2, String argValue3) {

		argValues32[0] = argValue1;
		argTypes32[0]  = NdDecTreePath.class;

		argValues32[1] = new NdHmiPrimitiveType(argValue2);
		argTypes32[1]  = NdHmiPrimitiveType.CLASS;

		// This overload writes into the same three-slot arrays as the path/int/int overload below.
		argValues32[2] = argValue3;
		Class stringClass=null;
		try {
			stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		argTypes32[2]  = stringClass;

    	return remoteMethodCall(methodName, argTypes32, argValues32);
	}

  	protected String remoteMethodCall(
			String methodName, NdDecTreePath argValue1, int argValue2, int argValue3) {

		argValues32[0] = argValue1;
		argTypes32[0]  = NdDecTreePath.class;

		argValues32[1] = new NdHmiPrimitiveType(argValue2);
		argTypes32[1]  = NdHmiPrimitiveType.CLASS;

		// Both index arguments are wrapped, so the remote side receives two NdHmiPrimitiveType
		// values after the path.
		argValues32[2] = new NdHmiPrimitiveType(argValue3);
		argTypes32[2]  = NdHmiPrimitiveType.CLASS;

    	return remoteMethodCall(methodName, argTypes32, argValues32);
	}

	protected String remoteMethodCall(
			String methodName,
			NdDecTreePath argValue1,
			int argValue2,
			int argValue3,
			String argValue4) {

		argValues42[0] = argValue1;
		argTypes42[0]  = NdDecTreePath.class;

		argValues42[1] = new NdHmiPrimitiveType(argValue2);
		argTypes42[1]  = NdHmiPrimitiveType.CLASS;

		argValues42[2] = new NdHmiPrimitiveType(argValue3);
		argTypes42[2]  = NdHmiPrimitiveType.CLASS;

		// The fourth slot takes a String, with its class looked up the same way as in the
		// overloads above.
		argValues42[3] = argValue4;
		Class stringClass=null;
		try {
			stringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		argTypes42[3]  = stringClass;

    	return remoteMethodCall(methodName, argTypes42, argValues42);
	}

	protected String remoteMethodCall(
			String methodName,
			NdDecTreePath argValue1,
			int argValue2,
			int argValue3,
			int argValue4,
			int argValue5) {

		// The five-slot arrays are filled in full on each call, so no value from a previous call
		// is left behind.
		argValues52[0] = argValue1;
		argTypes52[0]  = NdDecTreePath.class;

		argValues52[1] = new NdHmiPrimitiveType(argValue2);
		argTypes52[1]  = NdHmiPrimitiveType.CLASS;

		argValues52[2] = new NdHmiPrimitiveType(argValue3);
		argTypes52[2]  = NdHmiPrimitiveType.CLASS;

		argValues52[3] = new NdHmiPrimitiveType(argValue4);
		argTypes52[3]  = NdHmiPrimitiveType.CLASS;

		argValues52[4] = new NdHmiPrimitiveType(argValue5);
		argTypes52[4]  = NdHmiPrimitiveType.CLASS;

    	return remoteMethodCall(methodName, argTypes52, argValues52);
	}

	public NdDecTreePath deserializePath(String retValue) {
		// Public wrapper used by pasteSubtreeFromTransferable; it builds a new path from the reply
		// string.
		return new NdDecTreePath(retValue);
	}

	public void setDiffColorsInfo(Integer colorMode, Integer substrSize, Integer alertThreshold) {
	    // Builds new arrays instead of using the shared fields, and declares Integer.class for
	    // each slot rather than wrapping the values in NdHmiPrimitiveType.
	    remoteMethodCall("setDiffColorsInfo",
	            new Class[] {Integer.class, Integer.class, Integer.class},
	            new Object[] {colorMode, substrSize, alertThreshold});
	}

    public void setDiffQueryResultsTargetInfo(NdPromDiffQueryResultsTargetInfo targetInfo) {
    }

}
