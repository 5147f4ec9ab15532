/*
 * A grouping node that sits under a package node and holds the class or enumeration rows of that
 * package. ExternalClassTree creates it on first need and adds children to it directly, rather
 * than through lazy loading. The title is both the shown text and the sort key, and the tree finds
 * an existing category by comparing that key with a localized string.
 */
package com.quarilix.devtools.xml;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.xml.NdDefXmlClassProviderResource;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdNode;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * A category node grouping the classes or enumerations of a package.
 */
public class CategoryNode extends LazyTreeNode {
    /**
     * Set by the first addChild call and never cleared, so the node reports children only once the
     * tree has attached a class node.
     */
    private boolean childAdded;
    private String title;

    boolean hasChildren() {
        return childAdded;
    }

    /**
     * Left empty because ExternalClassTree adds every child up front while it rebuilds.
     */
    void addChildren() {
    }

    /**
     * Routes each addition through this override so hasChildren turns true before the child is
     * attached.
     */
    public NdNode addChild(NdNode newNode) {
        childAdded = true;
        return super.addChild(newNode);
    }

    public CategoryNode(ExternalClassTree parent, NdDefXmlClassProviderResource resource, PackageNode packageNode, String title) {
        super();

        // The parent tree, resource and package arguments are not kept; only the title is stored.
        this.title = title;
        childAdded = false;
    }

    /**
     * Get the node sort key text.
     */
    public String getSortKey() {
        return title;
    }

    /**
     * Create a component for the node.
     */
    public Component createRowComponent(DialogControls model, NdTreeNodeInfo nodeInfo) {
        NdLabel item = model.getNameLabel();
        item.setText(title);
        return item;
    }

    /**
     * Create a placeholder cell component.
     */
    public Component createCellComponent(DialogControls model, int col, NdTreeNodeInfo nodeInfo) {
        // Every column of a category row gets the model's error label, whatever the column index.
        Component comp = null;
        comp = model.getErrorLabel();
        return comp;
    }

    /**
     * Not handled.
     */
    public void handleEvent(NdTree view, int col, AWTEvent e) {
    }
}
