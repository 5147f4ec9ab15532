/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go;

import com.objectshare.gf.base.GF2DGraphicObject;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;

/** Grid lines across the visible part of the world; it is never hit or selected. */
public class GFGridGO extends GF2DGraphicObject {
    private GF2DDimension spacing;
    private Color horizontalColor = Color.lightGray;
    private Color verticalColor = Color.lightGray;

    public GFGridGO(GF2DDimension spacing) { this.spacing = (GF2DDimension) spacing.clone(); }

    public void setGridSpacing(GF2DDimension spacing) { this.spacing = (GF2DDimension) spacing.clone(); }
    public void setHorizontalColor(Color c) { horizontalColor = c; }
    public void setVerticalColor(Color c) { verticalColor = c; }

    public GF2DRectangle displayBox() { return getWorldViewTransform().getWorldPort(); }
    public boolean containsPoint(GF2DPoint p) { return false; }
    public GFGO graphicObjectContaining(GF2DPoint p) { return null; }

    public void display(GFGraphics g) {
        GF2DRectangle w = g.getWorldViewTransform().getWorldPort();
        g.setLineWidth(0f);
        if (spacing.width > 0) {
            g.setColor(verticalColor);
            for (float x = (float) Math.floor(w.x / spacing.width) * spacing.width; x <= w.x + w.width; x += spacing.width)
                g.drawLine(x, w.y, x, w.y + w.height);
        }
        if (spacing.height > 0) {
            g.setColor(horizontalColor);
            for (float y = (float) Math.floor(w.y / spacing.height) * spacing.height; y <= w.y + w.height; y += spacing.height)
                g.drawLine(w.x, y, w.x + w.width, y);
        }
    }
}
