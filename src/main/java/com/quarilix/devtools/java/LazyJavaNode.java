package com.quarilix.devtools.java;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.util.NdNode;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

/**
 * A node of the advisor class tree whose children are loaded on first demand.
 */
abstract class LazyJavaNode extends AbstractViewNode {
    /** No cell spanning. */
    private static final NdGridCellSpan defaultSpan = new NdGridCellSpan(false, false, false, false);

    private boolean childrenLoaded;

    /** @return whether the node has children to show */
    abstract boolean hasVisibleChildren();

    /** Adds the node's children. */
    abstract void loadChildren();

    NdGridCellSpan getCellSpan(AdvisorClassTreeTable tree, NdGridCellPos pos) {
        return defaultSpan;
    }

    /** Not handled. */
    @Override
    public void handleEvent(NdTree tree, int column, AWTEvent event) {
    }

    @Override
    public boolean hasNoChildren() {
        return !hasVisibleChildren();
    }

    @Override
    public NdNode firstChild() {
        ensureChildren();
        return super.firstChild();
    }

    @Override
    public NdNode lastChild() {
        ensureChildren();
        return super.lastChild();
    }

    private void ensureChildren() {
        if (!childrenLoaded) {
            loadChildren();
            childrenLoaded = true;
        }
    }

    @Override
    public void delAllChildren() {
        super.delAllChildren();
        childrenLoaded = false;
    }

    /** Beeps and tells the user that the name typed into the field cannot be used. */
    protected void informNameConflict(Component field, String message) {
        field.getToolkit().beep();
        NdFieldInformDialog.inform(field, message + "\n" + NdStrings.get("PleaseSelectDifferentName"));
    }

    /** @return the comment marker when the node has a tooltip, else null */
    protected Image getCommentImage() {
        String comment = getTooltip();
        return comment != null && comment.length() > 0 ? NdDevImage.getImage("CommentTag") : null;
    }
}
