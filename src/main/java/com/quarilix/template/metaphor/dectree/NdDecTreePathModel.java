package com.quarilix.template.metaphor.dectree;

/**
 * A decision tree in which a {@link NdDecTreePath} can be located.
 */
public interface NdDecTreePathModel {

    NdDecTreePathNode getTreeRootNode();
}
