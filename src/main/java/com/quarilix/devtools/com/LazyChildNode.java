/*
 * Base tree node that loads its children only when firstChild or lastChild is first called, and
 * again after delAllChildren clears them. Subclasses supply loadChildren and hasNameConflict, and
 * the latter controls whether the node shows as having children. One shared span without cell
 * spanning is returned for every cell.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.AbstractViewNode;
import com.quarilix.ui.fields.NdFieldInformDialog;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.util.NdNode;

import java.awt.Component;
import java.awt.Image;

/**
 * Defers loading of children until they are first asked for.
 */
abstract class LazyChildNode extends AbstractViewNode {
    /**
     * Span without any cell spanning, used for every cell.
     */
    private static final NdGridCellSpan defaultSpan =
         new NdGridCellSpan (false, false, false, false);

    private boolean childrenLoaded;

    abstract boolean hasNameConflict ();

    abstract void loadChildren ();

    protected void warnNameClash (Component c, String name) {
        c.getToolkit ().beep ();
        NdFieldInformDialog.inform (c,
                name + "\n" + NdStrings.get("PleaseSelectDifferentName"));
    }

    NdGridCellSpan getCellSpan (AbstractTreeTableView view, NdGridCellPos pos) {
        return defaultSpan;
    }

    public LazyChildNode (){
        super();
    }

    @Override
    public boolean hasNoChildren () {
        // A node shows as having children only when hasNameConflict returns true; subclasses
        // returning false appear as leaves.
        return !hasNameConflict ();
    }

    @Override
    public NdNode firstChild () {
        // The flag is set after loading, so one call to loadChildren serves both firstChild and
        // lastChild until the children are cleared.
        if (!childrenLoaded) {
            loadChildren ();
            childrenLoaded = true;
        }
        return super.firstChild ();
    }

    @Override
    public NdNode lastChild () {
        if (!childrenLoaded) {
            loadChildren ();
            childrenLoaded = true;
        }
        return super.lastChild ();
    }

    @Override
    public void delAllChildren () {
        // Clearing the flag makes the next firstChild or lastChild reload the children.
        super.delAllChildren ();
        childrenLoaded = false;
    }

    protected Image getCommentIcon () {
        Image result = null;
        // A null or empty tooltip gives no icon; any other tooltip gives the "CommentTag" image.
        String comment = getTooltip ();
        if (comment != null && comment.length () > 0) {
            result = NdDevImage.getImage ("CommentTag");
        }
        return result;
    }
}
