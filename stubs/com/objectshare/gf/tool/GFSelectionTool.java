/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.util.Iterator;

/**
 * Selects the object under the mouse (shift adds or removes it), drags the selection, passes a
 * press on a handle to that handle, and double clicks to the object.
 */
public class GFSelectionTool extends GFTool {
    private GF2DPoint lastPoint;

    public GFSelectionTool() {}

    protected void basicProcessMouseDown(GFDrawingMouseEvent event) {
        if (event.getGraphicObjectHandle() != null) {
            processMouseDownInDelegate(event.getGraphicObjectHandle(), event);
            event.setHandled(true);
            return;
        }
        GFGO go = event.getGraphicObject();
        if (go == null)
            return;
        GFDrawingManager manager = getManager();
        if (event.isShiftDown()) {
            if (go.isSelected()) go.unselect();
            else go.select();
        } else if (!go.isSelected()) {
            if (manager != null)
                manager.unselectAll();
            go.select();
        }
        lastPoint = go.isSelected() ? event.getWorldLocation() : null;
        event.setHandled(true);
    }

    protected void basicProcessMouseDrag(GFDrawingMouseEvent event) {
        if (lastPoint == null || getManager() == null)
            return;
        GF2DPoint p = event.getWorldLocation();
        float dx = p.x - lastPoint.x, dy = p.y - lastPoint.y;
        for (Iterator it = getManager().getSelectedGOs().iterator(); it.hasNext();) {
            Object go = it.next();
            if (go instanceof GF2DGO)
                ((GF2DGO) go).translate(dx, dy);
        }
        lastPoint = p;
        event.setHandled(true);
    }

    protected void basicProcessMouseUp(GFDrawingMouseEvent event) {
        if (lastPoint != null)
            event.setHandled(true);
        lastPoint = null;
    }

    protected void basicProcessMouseClick(GFDrawingMouseEvent event) {
        GFGO go = event.getGraphicObject();
        if (go != null && event.getClickCount() == 2) {
            go.doubleClicked();
            event.setHandled(true);
        }
    }
}
