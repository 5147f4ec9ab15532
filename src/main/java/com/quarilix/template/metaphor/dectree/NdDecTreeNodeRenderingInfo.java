package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorModelException;

public class NdDecTreeNodeRenderingInfo {

    private String selectedConditionGroupLabelForOutgoingLinks;
    private boolean actionNode;
    private String actionsLabel;
    private String label;
    private String incomingLinkLabel;
    private int diffNodeType;
    private int diffLinkType;
    private NdMetaphorModelException exception;
    private boolean link;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdDecTreeNodeRenderingInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        selectedConditionGroupLabelForOutgoingLinks = values.get("selectedConditionGroupLabelForOutgoingLinks");
        actionNode = Boolean.parseBoolean(values.get("actionNode"));
        actionsLabel = values.get("actionsLabel");
        label = values.get("label");
        incomingLinkLabel = values.get("incomingLinkLabel");
        diffNodeType = NdMetaphorInfoFormat.toInt(values.get("diffNodeType"));
        diffLinkType = NdMetaphorInfoFormat.toInt(values.get("diffLinkType"));
        link = Boolean.parseBoolean(values.get("link"));
    }

    public NdDecTreeNodeRenderingInfo() {
    }

    public String getSelectedConditionGroupLabelForOutgoingLinks() {
        return selectedConditionGroupLabelForOutgoingLinks;
    }

    public boolean isActionNode() {
        return actionNode;
    }

    public String getActionsLabel() {
        return actionsLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getIncomingLinkLabel() {
        return incomingLinkLabel;
    }

    public int getDiffNodeType() {
        return diffNodeType;
    }

    public int getDiffLinkType() {
        return diffLinkType;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    public boolean isLink() {
        return link;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("selectedConditionGroupLabelForOutgoingLinks", selectedConditionGroupLabelForOutgoingLinks);
        values.put("actionNode", String.valueOf(actionNode));
        values.put("actionsLabel", actionsLabel);
        values.put("label", label);
        values.put("incomingLinkLabel", incomingLinkLabel);
        values.put("diffNodeType", String.valueOf(diffNodeType));
        values.put("diffLinkType", String.valueOf(diffLinkType));
        values.put("link", String.valueOf(link));
        return NdMetaphorInfoFormat.encode(values);
    }

    public String getActionsLabel(boolean a0) {
        // TODO src/main/java/com/quarilix/devtools/dectree/DecisionTreeNodeInfo.java:47
        return null;
    }
}
