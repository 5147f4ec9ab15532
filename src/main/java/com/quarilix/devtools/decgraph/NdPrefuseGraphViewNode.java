/*
 * Holds the view-side state of one decision graph node. This state is its index, column and row,
 * the decision key and decision node it shows, the prefuse NodeItem drawn for it, its children and
 * three DAG node handles. Apart from getKeyName, every method only stores or returns a field, so
 * each value is whatever a caller last set, or null or zero until then.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.utils.DecisionGraphUtil;

import java.util.List;

import prefuse.visual.NodeItem;

public class NdPrefuseGraphViewNode implements NdDecGraphViewNode {
	private NdDecGraphNodeInfo nodeInfo;
	private NdDecGraphLevelInfo levelInfo;
	private NdDAGNodeHandle parentHandle;
	private NdDAGNodeHandle leftHandle;
	private NdDAGNodeHandle rightHandle;
	private int column;
	private int row;
	private int index;
	private DecisionKey decisionKey;
	private DecisionNode decisionNode;
	private NodeItem nodeItem;
	private List<?> children;
	private int order;
	private String label;

	public NdPrefuseGraphViewNode() {
	}
	
	/**
	 * Builds a node with index i and no key, placed at column 0 and row 0.
	 */
	public NdPrefuseGraphViewNode(int i) {
		this(i, null, 0, 0);
	}

	public NdPrefuseGraphViewNode(int i, int j, int k) {
		this(i, null, j, k);
	}

	/**
	 * i is the index, j the column and k the row. The key may be null, and getKeyName then falls
	 * back to the node info label.
	 */
	public NdPrefuseGraphViewNode(int i, DecisionKey decisionkey, int j, int k) {
		column = j;
		row = k;
		index = i;
		decisionKey = decisionkey;
	}

	@Override
	public void setNodeInfo(NdDecGraphNodeInfo nodeinfo) {
		nodeInfo = nodeinfo;
	}

	@Override
	public NdDecGraphNodeInfo getNodeInfo() {
		return nodeInfo;
	}

	@Override
	public NdDecGraphLevelInfo getLevelInfo() {
		if (levelInfo == null)
			;
		return levelInfo;
	}

	@Override
	public void setLevelInfo(NdDecGraphLevelInfo levelinfo) {
		levelInfo = levelinfo;
	}

	/**
	 * setHandle and getHandle share one field. It is separate from the field behind
	 * setParentHandle and getParentHandle, and from the field behind the next handle.
	 */
	@Override
	public void setHandle(NdDAGNodeHandle nddagnodehandle) {
		parentHandle = nddagnodehandle;
	}

	@Override
	public NdDAGNodeHandle getHandle() {
		return parentHandle;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String getKeyName() {
		// Prefers the key's name passed through DecisionGraphUtil.getOriginalName. With no key it
		// uses the node info label, and it returns null when neither is set.
		if (decisionKey != null)
			return DecisionGraphUtil.getOriginalName(decisionKey.getName());
		if (nodeInfo != null)
			return nodeInfo.getLabel();
		else
			return null;
	}

	public List<?> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<?> list) {
		children = list;
	}

	@Override
	public DecisionKey getKey() {
		return decisionKey;
	}

	public void setDecisionNode(DecisionNode decisionnode) {
		decisionNode = decisionnode;
	}

	public DecisionNode getDecisionNode() {
		return decisionNode;
	}

	public void setNodeItem(NodeItem nodeitem) {
		nodeItem = nodeitem;
	}

	public NodeItem getNodeItem() {
		return nodeItem;
	}

	@Override
	public void setParentHandle(NdDAGNodeHandle nddagnodehandle) {
		leftHandle = nddagnodehandle;
	}

	@Override
	public NdDAGNodeHandle getParentHandle() {
		return leftHandle;
	}

	@Override
	public void setNextHandle(NdDAGNodeHandle nddagnodehandle) {
		rightHandle = nddagnodehandle;
	}

	@Override
	public NdDAGNodeHandle getNextHandle() {
		return rightHandle;
	}

	/**
	 * Depth is the value last passed to setOrder, and 0 by default.
	 */
	@Override
	public int getDepth() {
		return order;
	}

	/**
	 * Returns the text last passed to setLabel, and null by default.
	 */
	@Override
	public String getTypeName() {
		return label;
	}

	public void setOrder(int i) {
		order = i;
	}

	public void setLabel(String s) {
		label = s;
	}

}
