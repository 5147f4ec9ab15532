/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Rectangle;

/**
 * How a drawing manager's world port follows its view port. This one keeps the scale and the
 * world's left top corner when the view is resized.
 */
public class GFWorldViewPortPolicy {
    private GFDrawingManager manager;

    public GFWorldViewPortPolicy() {}

    public GFDrawingManager getManager() { return manager; }
    public void setManager(GFDrawingManager manager) { this.manager = manager; }

    /** Applies the policy to the current view port. */
    public void apply() {
        if (manager != null)
            displaySystemResized(manager.getViewPort());
    }

    protected void displaySystemResized(Rectangle viewPort) {
        GF2DWorldViewTransform xform = manager.getWorldViewTransform();
        float sx = xform.getScaleX(), sy = xform.getScaleY();
        GF2DRectangle world = xform.getWorldPort();
        xform.setViewPort(viewPort);
        manager.setWorldPort(new GF2DRectangle(world.x, world.y, viewPort.width / sx, viewPort.height / sy));
    }

    protected void worldPortResized(GF2DRectangle worldPort) {}
}
