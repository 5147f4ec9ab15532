package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorModelException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a decision tree view shows of a node: its label, the label of the link that leads to it,
 * the condition group its outgoing links test, and, for an action node, its actions (one a line).
 * A diff type of -1 means the node or link shows no difference.
 */
public class NdDecTreeNodeRenderingInfo {

    private String label;
    private String incomingLinkLabel;
    private String selectedConditionGroupLabelForOutgoingLinks;
    private boolean actionNode;
    private String actionsLabel;
    private boolean link;
    private int diffNodeType = -1;
    private int diffLinkType = -1;
    private NdMetaphorModelException exception;

    public NdDecTreeNodeRenderingInfo() {
    }

    public NdDecTreeNodeRenderingInfo(String label, String incomingLinkLabel, String conditionGroupLabel,
            boolean actionNode, String actionsLabel) {
        this.label = label;
        this.incomingLinkLabel = incomingLinkLabel;
        this.selectedConditionGroupLabelForOutgoingLinks = conditionGroupLabel;
        this.actionNode = actionNode;
        this.actionsLabel = actionsLabel;
    }

    /**
     * Reads the form that toString writes.
     */
    public NdDecTreeNodeRenderingInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        label = v.get("label");
        incomingLinkLabel = v.get("incomingLinkLabel");
        selectedConditionGroupLabelForOutgoingLinks = v.get("conditionGroup");
        actionNode = Boolean.parseBoolean(v.get("actionNode"));
        actionsLabel = v.get("actionsLabel");
        link = Boolean.parseBoolean(v.get("link"));
        diffNodeType = v.containsKey("diffNodeType") ? NdMetaphorInfoFormat.toInt(v.get("diffNodeType")) : -1;
        diffLinkType = v.containsKey("diffLinkType") ? NdMetaphorInfoFormat.toInt(v.get("diffLinkType")) : -1;
        if (v.get("exception") != null) {
            exception = new NdMetaphorModelException(v.get("exception"));
        }
    }

    public String getLabel() {
        return label;
    }

    public String getIncomingLinkLabel() {
        return incomingLinkLabel;
    }

    public String getSelectedConditionGroupLabelForOutgoingLinks() {
        return selectedConditionGroupLabelForOutgoingLinks;
    }

    public boolean isActionNode() {
        return actionNode;
    }

    /** The actions, one a line. */
    public String getActionsLabel() {
        return actionsLabel;
    }

    /**
     * The actions, one a line; as HTML (lines joined by &lt;br&gt;, text escaped) when html is
     * true.
     */
    public String getActionsLabel(boolean html) {
        if (!html || actionsLabel == null) {
            return actionsLabel;
        }
        String text = actionsLabel.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + text.replace("\n", "<br>") + "</html>";
    }

    /** True when the node links to another instance. */
    public boolean isLink() {
        return link;
    }

    public int getDiffNodeType() {
        return diffNodeType;
    }

    public int getDiffLinkType() {
        return diffLinkType;
    }

    public void setDiffTypes(int diffNodeType, int diffLinkType) {
        this.diffNodeType = diffNodeType;
        this.diffLinkType = diffLinkType;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    @Override
    public String toString() {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("label", label);
        v.put("incomingLinkLabel", incomingLinkLabel);
        v.put("conditionGroup", selectedConditionGroupLabelForOutgoingLinks);
        v.put("actionNode", String.valueOf(actionNode));
        v.put("actionsLabel", actionsLabel);
        v.put("link", String.valueOf(link));
        v.put("diffNodeType", String.valueOf(diffNodeType));
        v.put("diffLinkType", String.valueOf(diffLinkType));
        v.put("exception", exception == null ? null : String.valueOf(exception.getMessage()));
        return NdMetaphorInfoFormat.encode(v);
    }
}
