/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool;

import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;

/** The rectangle a rubber-band selection stretches from where the mouse went down. */
public class GFRubberHandle extends GFHandle {
    protected GF2DPoint anchor = new GF2DPoint();
    protected GF2DPoint corner = new GF2DPoint();
    protected GF2DRectangle rubberbandRect;
    protected Color lineColor = Color.gray;

    public GFRubberHandle() { super(null); }

    public GF2DRectangle displayBox() {
        if (rubberbandRect == null)
            rubberbandRect = new GF2DRectangle(anchor, corner);
        return (GF2DRectangle) rubberbandRect.clone();
    }

    public void display(GFGraphics g) {
        g.setLineWidth(0f);
        g.setColor(lineColor);
        g.setDashArray(new float[] {2f, 2f});
        g.drawRect(displayBox());
        g.setDashArray(null);
    }

    public void processMouseDown(GFDrawingMouseEvent e) {
        beginDamage();
        anchor = corner = e.getWorldLocation();
        rubberbandRect = null;
        endDamage();
    }
    public void processMouseDrag(GFDrawingMouseEvent e) {
        beginDamage();
        corner = e.getWorldLocation();
        rubberbandRect = null;
        endDamage();
    }
    public void processMouseUp(GFDrawingMouseEvent e) {}
}
