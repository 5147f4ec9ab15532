package com.quarilix.ui.grids;

import java.awt.Component;

/**
 * The methods of this interface are called by the tree to know
 * the shape and nodes of its hierarchy. There is also a method
 * to generate contents of the nodes.
 */
public interface NdTreeContentProvider {

    /**
     * Return the first root node in the tree.
     */
    public Object getFirstRootNode();

    /**
     * Given a node, return its first child node.
     */
    public Object getFirstChildOfNode(Object node);

    /**
     * Given a node return the next sibling node.
     */
    public Object getNextSiblingOfNode(Object node);

    /**
     * Return true if the given node is a leaf node.
     */
    public boolean isNodeLeaf(Object node);

    /**
     * Returns true if the given node is expanded.
     */
    public boolean isNodeExpanded(Object node);

    /**
     * Expand or collapse the given node.
     */
    public void setNodeExpanded(Object node, boolean expand);

    /**
     * The component returned will be used to paint the given node.
     */
    public Component getNodeComponent(Object node, NdTreeNodeInfo nodeInfo);

}
