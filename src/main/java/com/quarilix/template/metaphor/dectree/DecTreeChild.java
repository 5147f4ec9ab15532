package com.quarilix.template.metaphor.dectree;

/**
 * An outgoing link of a decision tree node: its label, the condition it tests (a format such as
 * "Between" and its values) and the node it leads to.
 */
public class DecTreeChild {

    private String linkLabel;
    private String conditionFormat = "Equal to";
    private String[] conditionValues = {""};
    private final DecTreeNode node;

    public DecTreeChild(String linkLabel, DecTreeNode node) {
        this.linkLabel = linkLabel;
        this.node = node;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    public void setLinkLabel(String linkLabel) {
        this.linkLabel = linkLabel;
    }

    public String getConditionFormat() {
        return conditionFormat;
    }

    public void setConditionFormat(String conditionFormat) {
        this.conditionFormat = conditionFormat;
    }

    public String[] getConditionValues() {
        return conditionValues.clone();
    }

    public void setConditionValues(String[] conditionValues) {
        this.conditionValues = conditionValues.clone();
    }

    public DecTreeNode getNode() {
        return node;
    }
}
