/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool;

import com.objectshare.gf.base.GFCompositeGO;
import com.objectshare.gf.base.GFDrawing;
import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.java.util.HashSet;

import java.util.Vector;

/**
 * Selects the objects that lie inside a rectangle dragged open with the mouse, together with the
 * selection kept from before the drag.
 */
public class GFRubberSelectionTool extends GFTool {
    protected HashSet maintainedSelection = new HashSet();
    protected GFRubberHandle rubberband;

    public GFRubberSelectionTool() {}

    protected void basicProcessMouseDown(GFDrawingMouseEvent event) {
        GFDrawingManager manager = getManager();
        maintainedSelection = event.isShiftDown() ? (HashSet) manager.getSelectedGOs() : new HashSet();
        if (!event.isShiftDown())
            manager.unselectAll();
        rubberband = new GFRubberHandle();
        manager.add(rubberband);
        processMouseDownInDelegate(rubberband, event);
        event.setHandled(true);
    }

    protected void basicProcessMouseDrag(GFDrawingMouseEvent event) {
        selectAllInRubberband();
        event.setHandled(true);
    }

    public void processMouseUp(GFDrawingMouseEvent event) {
        super.processMouseUp(event);
        if (rubberband != null) {
            selectAllInRubberband();
            rubberband.remove();
            rubberband = null;
        }
    }

    /** Selects each top object of the drawing inside the rubber band or kept from before. */
    public void selectAllInRubberband() {
        if (rubberband == null || getManager() == null)
            return;
        GF2DRectangle band = rubberband.displayBox();
        GFDrawing drawing = getManager().getDrawing();
        Vector layers = drawing.getComponents();
        for (int l = 0; l < layers.size(); l++) {
            Object layer = layers.elementAt(l);
            if (!(layer instanceof GFCompositeGO))
                continue;
            Vector gos = ((GFCompositeGO) layer).getComponents();
            for (int i = 0; i < gos.size(); i++) {
                GFGO go = (GFGO) gos.elementAt(i);
                if (go instanceof GFHandle)
                    continue;
                boolean in = maintainedSelection.contains(go) || band.contains(go.displayBox());
                if (in && !go.isSelected()) go.select();
                else if (!in && go.isSelected()) go.unselect();
            }
        }
    }
}
