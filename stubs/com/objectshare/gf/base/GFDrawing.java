/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DRectangle;

/** What a drawing manager shows: layers of graphic objects; plain objects go to the top layer. */
public class GFDrawing extends GFCompositeGO {
    private GFDrawingManager manager;
    private final GFDrawingLayer defaultLayer = new GFDrawingLayer();

    public GFDrawing() {
        super.add(defaultLayer);
    }

    public GFDrawingManager getManager() { return manager; }
    void setManager(GFDrawingManager manager) { this.manager = manager; }

    public void add(GFGO go) {
        if (go instanceof GFDrawingLayer)
            super.add(go);
        else
            defaultLayer.add(go);
    }
    public void remove(GFGO go) {
        if (go instanceof GFDrawingLayer) {
            super.remove(go);
            return;
        }
        if (go.getParentGO() instanceof GFCompositeGO)
            ((GFCompositeGO) go.getParentGO()).remove(go);
    }

    public void redraw() {
        if (manager != null)
            manager.redraw();
    }

    public GF2DRectangle getBounds() { return displayBox(); }
}
