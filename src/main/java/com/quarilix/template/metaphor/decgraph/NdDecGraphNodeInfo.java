/*
 * Carries what is known about one decision graph node for display: its root and action flags,
 * level, labels, range operator and bounds, and its place in the graph. The constructors fill
 * different subsets of these. The action form sets only the flag and both labels, and the
 * condition form derives nodeConditionLabel from the op code and bounds. The string form restores
 * every field that toString writes. Handle and predecessors are not serialized; they are set
 * afterwards through placedAt, which changes this object and returns it for chaining.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecGraphNodeInfo {

    private boolean rootNode;
    private int kind;
    /**
     * -1 marks the absence of a range operator; fromOpCode finds no operator for it, so no
     * condition label is built.
     */
    private int rangeOpCode = -1;
    private boolean actionNode;
    private NdDAGNodeHandle[] predNodeHandles;
    private NdDAGNodeHandle handle;
    private int diffNodeType;
    private String label;
    private String levelID;
    private String nodeConditionLabel;
    private String[] conditionValues;
    private String actionsLabel;

    /** An action node (actionNode true) or a plain node, labelled with its action's name. */
    public NdDecGraphNodeInfo(boolean actionNode, String actionName) {
        this.actionNode = actionNode;
        this.label = actionName;
        // The action name serves as both the display label and the actions label.
        this.actionsLabel = actionName;
    }

    /**
     * A condition node of a level: its level (condition group), label, kind, the range operator
     * (an NdDecGraphRangeOp op code) and the bounds it tests.
     */
    public NdDecGraphNodeInfo(String levelID, String label, int kind, int rangeOpCode, String[] conditionValues) {
        this.levelID = levelID;
        this.label = label;
        this.kind = kind;
        this.rangeOpCode = rangeOpCode;
        this.conditionValues = conditionValues;
        NdDecGraphRangeOp op = NdDecGraphRangeOp.fromOpCode(rangeOpCode);
        // An unknown op code leaves the label null. For example, op code 6 with bounds {"10",
        // "20"} selects LE_LT and gives "[10 .. 20)".
        this.nodeConditionLabel = op == null ? null : op.format(conditionValues);
    }

    public int getKind() {
        return kind;
    }

    public int getRangeOpCode() {
        return rangeOpCode;
    }

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdDecGraphNodeInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        // Boolean.parseBoolean returns false for a missing key, so absent flags read as false.
        rootNode = Boolean.parseBoolean(values.get("rootNode"));
        kind = NdMetaphorInfoFormat.toInt(values.get("kind"));
        // A missing key restores -1, the same no-operator default the field starts with.
        rangeOpCode = values.containsKey("rangeOpCode") ? NdMetaphorInfoFormat.toInt(values.get("rangeOpCode")) : -1;
        actionNode = Boolean.parseBoolean(values.get("actionNode"));
        diffNodeType = NdMetaphorInfoFormat.toInt(values.get("diffNodeType"));
        label = values.get("label");
        levelID = values.get("levelID");
        nodeConditionLabel = values.get("nodeConditionLabel");
        conditionValues = NdMetaphorInfoFormat.toArray(values.get("conditionValues"));
        actionsLabel = values.get("actionsLabel");
    }

    public NdDecGraphNodeInfo() {
    }

    public boolean isRootNode() {
        return rootNode;
    }

    public boolean isActionNode() {
        return actionNode;
    }

    public NdDAGNodeHandle[] getPredNodeHandles() {
        // Null until placedAt is called; the array is returned as stored.
        return predNodeHandles;
    }

    public NdDAGNodeHandle getHandle() {
        return handle;
    }

    public int getDiffNodeType() {
        return diffNodeType;
    }

    public String getLabel() {
        return label;
    }

    public String getLevelID() {
        return levelID;
    }

    public String getNodeConditionLabel() {
        return nodeConditionLabel;
    }

    public String[] getConditionValues() {
        return conditionValues;
    }

    public String getActionsLabel() {
        return actionsLabel;
    }

    @Override
    public String toString() {
        // A LinkedHashMap keeps insertion order, so the encoded form lists the fields in the same
        // order every time.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("rootNode", String.valueOf(rootNode));
        values.put("kind", String.valueOf(kind));
        // Written even when it is -1, so the reading constructor finds the key and restores the
        // value explicitly.
        values.put("rangeOpCode", String.valueOf(rangeOpCode));
        values.put("actionNode", String.valueOf(actionNode));
        values.put("diffNodeType", String.valueOf(diffNodeType));
        values.put("label", label);
        values.put("levelID", levelID);
        values.put("nodeConditionLabel", nodeConditionLabel);
        values.put("conditionValues", NdMetaphorInfoFormat.fromArray(conditionValues));
        values.put("actionsLabel", actionsLabel);
        return NdMetaphorInfoFormat.encode(values);
    }

    /** This info placed in a graph: the node's handle, its predecessors, and whether it is the root. */
    public NdDecGraphNodeInfo placedAt(NdDAGNodeHandle handle, NdDAGNodeHandle[] predecessors, boolean root) {
        // Overwrites any earlier placement, and the predecessor array is kept by reference.
        this.handle = handle;
        this.predNodeHandles = predecessors;
        this.rootNode = root;
        return this;
    }
}
