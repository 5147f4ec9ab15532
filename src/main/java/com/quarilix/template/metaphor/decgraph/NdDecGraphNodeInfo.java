package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecGraphNodeInfo {

    private boolean rootNode;
    private boolean actionNode;
    private NdDAGNodeHandle[] predNodeHandles;
    private NdDAGNodeHandle handle;
    private int diffNodeType;
    private String label;
    private String levelID;
    private String nodeConditionLabel;
    private String[] conditionValues;
    private String actionsLabel;

    public NdDecGraphNodeInfo(boolean a0, String a1) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/decgraph/NdDecGraphBuilder.java:184
    }

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdDecGraphNodeInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        rootNode = Boolean.parseBoolean(values.get("rootNode"));
        actionNode = Boolean.parseBoolean(values.get("actionNode"));
        diffNodeType = NdMetaphorInfoFormat.toInt(values.get("diffNodeType"));
        label = values.get("label");
        levelID = values.get("levelID");
        nodeConditionLabel = values.get("nodeConditionLabel");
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
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("rootNode", String.valueOf(rootNode));
        values.put("actionNode", String.valueOf(actionNode));
        values.put("diffNodeType", String.valueOf(diffNodeType));
        values.put("label", label);
        values.put("levelID", levelID);
        values.put("nodeConditionLabel", nodeConditionLabel);
        values.put("actionsLabel", actionsLabel);
        return NdMetaphorInfoFormat.encode(values);
    }
}
