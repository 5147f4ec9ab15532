/*
 * Shows a fixed text, with an optional comment image, as a label row in the advisor tree. It has
 * no cells of its own, loads no children itself and ignores events, and its text also serves as
 * its sort key.
 */
package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

/**
 * TextNode is a simple text-only node that does nothing other than to place text at the left side of
 * the advisor tree.
 */

class TextNode extends LazyJavaNode {
    private String text;

    @Override
    boolean hasVisibleChildren() {
        // Reports visible children unconditionally, whatever children the node actually holds.
        return true;
    }

    @Override
    void loadChildren() {
    }

    public TextNode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getSortKey() {
        return text;
    }

    @Override
    public Component createRowComponent(DialogControls controls, NdTreeNodeInfo ni) {
        final NdLabel field = controls.getNameLabel();
        field.setText(text);

        // The comment image, when present, uses the same placement value as the class rows.
        final Image image = getCommentImage();
        if (image != null) {
            field.setImage(image);
            field.setImagePlacement(4);
        }

        return field;
    }

    @Override
    public Component createCellComponent(DialogControls controls, int columnIndex, NdTreeNodeInfo ni) {
        // Every column gets the error label, since this node carries only its row text.
        return controls.getErrorLabel();
    }

    @Override
    public void handleEvent(NdTree tree, int columnComponentIndex, AWTEvent event) {
    }
}
