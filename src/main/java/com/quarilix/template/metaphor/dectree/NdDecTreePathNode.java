package com.quarilix.template.metaphor.dectree;

/**
 * A node of a decision tree as far as a {@link NdDecTreePath} needs it: its parent and the
 * index it has there, and its children.
 */
public interface NdDecTreePathNode {

    NdDecTreePathNode getParentTreePathNode();

    int getIndexInParentNode();

    NdDecTreePathNode getChildNodeAt(int index);

    int getChildCount();

    boolean isRootNode();
}
