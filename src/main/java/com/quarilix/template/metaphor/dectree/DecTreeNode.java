package com.quarilix.template.metaphor.dectree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a decision tree held by a decision tree instance model: its name, the condition
 * group its outgoing links test, the actions it takes when it is a leaf, and its outgoing links.
 */
public class DecTreeNode implements NdDecTreePathNode {

    private String name;
    private String conditionGroup;
    private final List<String[]> actions = new ArrayList<String[]>();
    private DecTreeNode parent;
    private final List<DecTreeChild> children = new ArrayList<DecTreeChild>();

    public DecTreeNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConditionGroup() {
        return conditionGroup;
    }

    public void setConditionGroup(String conditionGroup) {
        this.conditionGroup = conditionGroup;
    }

    /** The actions of a leaf: each an array of its format followed by its values. */
    public List<String[]> getActions() {
        return actions;
    }

    public DecTreeChild[] getChildren() {
        return children.toArray(new DecTreeChild[children.size()]);
    }

    /** Links child below this node at index, under the given link (condition) label. */
    public DecTreeChild insertChild(int index, String linkLabel, DecTreeNode child) {
        DecTreeChild link = new DecTreeChild(linkLabel, child);
        children.add(index, link);
        child.parent = this;
        return link;
    }

    public DecTreeChild removeChild(int index) {
        DecTreeChild link = children.remove(index);
        link.getNode().parent = null;
        return link;
    }

    public DecTreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public NdDecTreePathNode getParentTreePathNode() {
        return parent;
    }

    @Override
    public int getIndexInParentNode() {
        if (parent == null) {
            return -1;
        }
        for (int i = 0; i < parent.children.size(); i++) {
            if (parent.children.get(i).getNode() == this) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public NdDecTreePathNode getChildNodeAt(int index) {
        return children.get(index).getNode();
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public boolean isRootNode() {
        return parent == null;
    }
}
