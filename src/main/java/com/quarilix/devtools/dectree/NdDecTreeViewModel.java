/*
 * Model behind a decision-tree view, extending the path model. It builds view nodes from rendering
 * info and holds the tree model that was set with its options. It edits the structure by single
 * node or by subtree and copies nodes. It answers cut, delete, paste and copy queries, maps a
 * clipboard Transferable to a path relative to the selected node, and can be reset.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.dectree.NdDecTreePathModel;

import java.awt.datatransfer.Transferable;

public interface NdDecTreeViewModel extends NdDecTreePathModel
{
    public NdDecTreeViewNode createNode(NdDecTreeNodeRenderingInfo renderingInfo);
    public void setRenderer(MessageSink renderer);
    /**
     * The tree model and its options arrive in one call; no separate options setter exists.
     */
    public void setTreeModel(NdDecTreeModel treeModel, NdDevSimpleOptionsItem optionsItem);
    public NdDecTreeModel getTreeModel();
    public void insertNode(NdDecTreeViewNode newNode);
    public void deleteNode(NdDecTreeViewNode node);
    public void deleteSubtree(NdDecTreeViewNode node);
    public void updateNode(NdDecTreeViewNode node);
    public boolean canAddNode(NdDecTreeViewNode node);
    public NdDecTreePath pathFromTransfer(Transferable transfer, NdDecTreeViewNode selectedNode);
    public void copyNode(NdDecTreeViewNode node);
    /**
     * The can* queries answer for the editor view, which cuts, copies and pastes through its own
     * clipboard.
     */
    public boolean canCutNode(NdDecTreeViewNode node);
    public boolean canDeleteNode(NdDecTreeViewNode node);
    public boolean canPasteNode(NdDecTreeViewNode node);
    public boolean canCopyNode(NdDecTreeViewNode node);
    public void reset();
}
