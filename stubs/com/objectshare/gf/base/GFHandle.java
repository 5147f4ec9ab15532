/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;

/**
 * A handle placed at a locator on its owner. It shows a display object (or a small square) and
 * takes the mouse while a tool delegates to it; dragging it moves its owner.
 */
public class GFHandle extends GF2DGraphicObject {
    private GFLocator locator;
    protected GF2DGO displayGO;
    private GF2DPoint lastPoint;
    private static final float SIZE = 6f;

    public GFHandle(GFLocator locator) { this.locator = locator; }

    public GFLocator getLocator() { return locator; }
    public GFGO getOwner() { return locator == null ? null : locator.getTarget(); }
    public void setDisplayGO(GF2DGO go) {
        beginDamage();
        displayGO = go;
        endDamage();
    }

    private GF2DPoint location() { return locator == null ? new GF2DPoint() : locator.toPoint(); }

    public GF2DRectangle displayBox() {
        GF2DPoint p = location();
        if (displayGO != null) {
            GF2DRectangle b = displayGO.displayBox();
            return new GF2DRectangle(p.x - b.width / 2, p.y - b.height / 2, b.width, b.height);
        }
        return new GF2DRectangle(p.x - SIZE / 2, p.y - SIZE / 2, SIZE, SIZE);
    }

    public void display(GFGraphics g) {
        if (displayGO != null) {
            GF2DRectangle box = displayBox();
            displayGO.translate(box.x - displayGO.displayBox().x, box.y - displayGO.displayBox().y);
            displayGO.display(g);
        } else {
            g.setColor(Color.black);
            g.fillRect(displayBox());
        }
    }

    public void processMouseDown(GFDrawingMouseEvent event) { lastPoint = event.getWorldLocation(); }
    public void processMouseDrag(GFDrawingMouseEvent event) {
        GF2DPoint p = event.getWorldLocation();
        if (lastPoint != null && getOwner() instanceof GF2DGO)
            ((GF2DGO) getOwner()).translate(p.x - lastPoint.x, p.y - lastPoint.y);
        lastPoint = p;
    }
    public void processMouseUp(GFDrawingMouseEvent event) { lastPoint = null; }

    /** Ends the handle's interaction. */
    public void complete() { completed(); }
    protected void completed() {}

    public GFHandle copyForOwner(GFGO owner) { return copyForOwnerInto(new GFHandle(null), owner); }
    protected GFHandle copyForOwnerInto(GFHandle copy, GFGO owner) {
        copy.locator = locator == null ? null : locator.copyForTarget(owner);
        return copyForOwnerInto(copy);
    }
    protected GFHandle copyForOwnerInto(GFHandle copy) {
        copy.displayGO = displayGO;
        return copy;
    }
}
