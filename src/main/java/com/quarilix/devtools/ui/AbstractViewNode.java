/*
 * Base for nodes shown in an NdTree: subclasses supply the row and cell components, the event
 * handling and a sort key, while this class keeps a selection flag and orders nodes by their sort
 * keys.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdNode;
import com.quarilix.util.NdComparable;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Abstract node of an NdTree view, compared by its sort key.
 */
public abstract class AbstractViewNode extends NdNode implements NdComparable {
    private boolean selected = false;

    public abstract Component createRowComponent(DialogControls controls, NdTreeNodeInfo info);

    public abstract Component createCellComponent(DialogControls controls, int cellRow, NdTreeNodeInfo info);

    public abstract String getSortKey();

    public void setSelected(boolean flag) {
        this.selected = flag;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean hasNoChildren() {
        // A node without a first child counts as having no children.
        return firstChild() == null;
    }

    public int compareTo(NdComparable object) {
        // Uses String.compareTo on the sort keys, so the order is case-sensitive and
        // lexicographic; the argument must be an AbstractViewNode or the cast throws.
        return getSortKey().compareTo(((AbstractViewNode) object).getSortKey());
    }

    public String getTooltip() {
        return "";
    }

    public abstract void handleEvent(NdTree ndTree, int i, AWTEvent event);
}
