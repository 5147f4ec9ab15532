/*
 * Contract for one node in a decision graph view. A node holds its node and level info and its own
 * DAG handle, along with handles to a parent node and a next node. It also answers queries for its
 * key, key name, depth and type name.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.template.metaphor.decgraph.NdDecGraphLevelInfo;
import com.quarilix.template.metaphor.decgraph.NdDecGraphNodeInfo;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.fairisaac.strategy.api.graph.DecisionKey;

import java.util.List;

/**
 * A node of a decision graph view.
 *
 *
 */

public interface NdDecGraphViewNode {

	public void setNodeInfo(NdDecGraphNodeInfo nodeInfo);
	public NdDecGraphNodeInfo getNodeInfo();

	public void setLevelInfo(NdDecGraphLevelInfo levelInfo);
	public NdDecGraphLevelInfo getLevelInfo();

	public void setHandle(NdDAGNodeHandle _handle);
	public NdDAGNodeHandle getHandle();

	public String getKeyName();
    /**
     * Accepts a list of any element type.
     */
    public void setChildren(List<?> children);

    public DecisionKey getKey();

	/**
	 * Parent and next handles are stored separately from the node's own handle.
	 */
	public void setParentHandle(NdDAGNodeHandle _parentHandle);
	public NdDAGNodeHandle getParentHandle();

	public void setNextHandle(NdDAGNodeHandle _nextHandle);
	public NdDAGNodeHandle getNextHandle();

	public int getDepth();

	public String getTypeName();
}
