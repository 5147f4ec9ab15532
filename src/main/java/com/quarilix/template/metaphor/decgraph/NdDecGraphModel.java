/*
 * Declares what a decision graph editor reads and changes: nodes addressed by NdDAGNodeHandle,
 * arcs between them, the order of levels, the condition groups they test, the allowed action
 * values, and each node's condition or action rows as an NdRangeTableModel. Node and level reads
 * return info objects, while the range tables edit the node they were made for. The instance model
 * in this package keeps arcs as predecessor lists and refuses arcs that would form a cycle.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableModel;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;

/**
 * The DecGraph model that the editor shows and changes; the editor's HMI client and the
 * instance-backed model both implement it.
 */
public interface NdDecGraphModel extends NdMetaphorModel {

    /** The group label of a node that belongs to no condition group yet. */
    String UNSPECIFIED = "Unspecified";

    NdMetaphorInstanceModel getInstanceModel();
    String getMetaphorTemplateName();
    String getMetaphorInstancePath();
    void setDiffQueryResultsTargetInfo(NdPromDiffQueryResultsTargetInfo info);
    void setLayout(int inLayoutType) throws NdMetaphorModelException;
    NdDecGraphNodeInfo[] getAllNodes();
    NdDecGraphConditionGroupInfo[] getAllConditionGroups() throws NdMetaphorModelException;
    NdDecGraphLevelInfo[] getLevelOrder() throws NdMetaphorModelException;
    void setNodeGroupLabelInInstanceFile(NdDAGNodeHandle nodepath, String groupLabel) throws NdMetaphorModelException;
    NdDecGraphNodeInfo getNode(NdDAGNodeHandle nodepath);
    /**
     * These two convert between a group's name and the label shown for it; the instance model
     * treats both as the same string.
     */
    String getConditionGroupNameFromLabel(String conditionGroupLabel);
    String getConditionGroupLabelFromName(String conditionGroupName);
    void setNodeLabel(NdDAGNodeHandle nodepath, String nodeLabel) throws NdMetaphorModelException;
    String[][] getAllowedActionValues() throws NdMetaphorModelException;
    NdRangeTableModel getNodeConditionsRangeTableModel(NdDAGNodeHandle nodePath) throws NdMetaphorModelException;
    NdRangeTableModel getNodeActionsRangeTableModel(NdDAGNodeHandle nodePath) throws NdMetaphorModelException;
    void clearModel() throws NdMetaphorModelException;
    NdDAGNodeHandle addActionNode(String name) throws NdMetaphorModelException;
    /**
     * In the instance model, insertPoint runs from 0 to the current level count, and type becomes
     * the new level's condition group name.
     */
    NdDecGraphLevelInfo insertLevel(int insertPoint, String type, String genLabel) throws NdMetaphorModelException;
    void connectNodes(NdDAGNodeHandle fromPath, NdDAGNodeHandle toPath) throws NdMetaphorModelException;
    void disconnectNodes(NdDAGNodeHandle fromPath, NdDAGNodeHandle toPath) throws NdMetaphorModelException;
    /**
     * Arcs are [from id, to id] pairs; the instance model adds them one by one through
     * connectNodes inside one editing bracket.
     */
    void connectNodePairs(NdDecGraphArcsInfo arcsInfo) throws NdMetaphorModelException;
    void saveNodes(NdDecGraphNodeBlockInfo blockInfo);
}
