package com.quarilix.template.metaphor.dectree;

/**
 * An outgoing link of a decision tree node: the condition value it stands for and the node it
 * leads to.
 */
public class DecTreeChild {

    private String linkLabel;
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

    public DecTreeNode getNode() {
        return node;
    }
}
