/*
 * Leaf row that shows a fixed text, is sorted by that text and carries the comment icon when one
 * is available. It has no children, shows the error label in every cell and ignores events.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

class TextNode extends LazyChildNode {
    private String text;

    /**
     * Always reports a conflict, unlike ContainerNode, which does so only once it has children.
     */
    @Override
    boolean hasNameConflict() {
        return true;
    }

    @Override
    void loadChildren() {
    }

    public TextNode(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String getSortKey() {
        return this.text;
    }

    @Override
    public Component createRowComponent(DialogControls controls, NdTreeNodeInfo info) {
        NdLabel label = controls.getNameLabel();
        label.setText(this.text);
        Image image = this.getCommentIcon();
        if (image != null) {
            label.setImage(image);
            label.setImagePlacement(4);
        }

        return label;
    }

    @Override
    public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info) {
        return controls.getErrorLabel();
    }

    @Override
    public void handleEvent(NdTree tree, int column, AWTEvent event) {
    }
}
