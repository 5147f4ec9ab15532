/*
 * Base for grouping rows in the tree that only hold child rows. Its row shows the sort key text
 * plus the comment icon when there is one. It loads nothing lazily and ignores events.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdNode;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

abstract class ContainerNode extends LazyChildNode {
    private boolean hasChildren = false;

    /**
     * Returns true once any child has been added through addChild, and false for a container that
     * is still empty.
     */
    @Override
    boolean hasNameConflict() {
        return this.hasChildren;
    }

    @Override
    void loadChildren() {
    }

    public ContainerNode() {
    }

    @Override
    public NdNode addChild(NdNode node) {
        this.hasChildren = true;
        return super.addChild(node);
    }

    @Override
    public Component createRowComponent(DialogControls controls, NdTreeNodeInfo info) {
        NdLabel label = controls.getNameLabel();
        label.setText(this.getSortKey());
        Image image = this.getCommentIcon();
        if (image != null) {
            label.setImage(image);
            label.setImagePlacement(4);
        }

        return label;
    }

    @Override
    public void handleEvent(NdTree tree, int column, AWTEvent event) {
    }
}
