package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

/**
 * A package representing node in the tree view.
 */
class PackageNode extends LazyTreeNode {
    private String packageName;

    boolean hasChildren() {
        // Always true, because a package node is only created for a class that is added under it.
        return true;
    }

    /**
     * Children are added when the tree is built, so nothing is loaded here.
     */
    void addChildren() {
    }

    public PackageNode(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Get the package name.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get the node sort key text.
     */
    public String getSortKey() {
        return packageName;
    }

    /**
     * Create a component for the package.
     */
    public Component createRowComponent(DialogControls model, NdTreeNodeInfo nodeInfo) {
        NdLabel item = model.getNameLabel();
        item.setText(packageName);

        Image image = getTooltipImage();

        if (image != null) {
            item.setImage(image);
            // The image is placed only when the node has one; otherwise the label is left without
            // it.
            item.setImagePlacement(4);
        }
        return item;
    }

    /**
     * Create a placeholder cell component.
     */
    public Component createCellComponent(DialogControls model, int col, NdTreeNodeInfo nodeInfo) {
        Component comp = null;
        // Package rows show the error label in the data columns as a placeholder.
        comp = model.getErrorLabel();
        return comp;
    }

    /**
     * Not handled.
     */
    public void handleEvent(NdTree view, int col, AWTEvent e) {
    }
}
