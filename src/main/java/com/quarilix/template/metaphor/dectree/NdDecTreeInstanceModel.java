package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInstanceModel;
public abstract class NdDecTreeInstanceModel extends NdMetaphorInstanceModel implements NdDecTreeModel {

    private DecTreeNode treeRootNode;

    public DecTreeNode getTreeRootNode() {
        return treeRootNode;
    }
}
