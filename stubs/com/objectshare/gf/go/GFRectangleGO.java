/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go;

import com.objectshare.gf.base.GF2DGraphicObject;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;

/** A filled, bordered rectangle. */
public class GFRectangleGO extends GF2DGraphicObject {
    private GF2DRectangle box;
    private Color borderColor = Color.black;
    private Color fillColor;

    public GFRectangleGO(float x, float y, float width, float height) { box = new GF2DRectangle(x, y, width, height); }

    public void setBorderColor(Color c) { borderColor = c; }
    public void setFillColor(Color c) { fillColor = c; }

    public GF2DRectangle displayBox() { return (GF2DRectangle) box.clone(); }
    public boolean basicTranslate(float dx, float dy) { box = box.translateBy(dx, dy); return true; }
    public boolean basicReshape(float x, float y, float w, float h) { box = new GF2DRectangle(x, y, w, h); return true; }

    public void display(GFGraphics g) {
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(box);
        }
        if (borderColor != null) {
            g.setColor(borderColor);
            g.setLineWidth(0f);
            g.drawRect(box);
        }
    }
}
