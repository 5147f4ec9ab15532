/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Maps the visible part of the world (the world port) onto the view port, whose origin is the
 * canvas's left top corner.
 */
public class GF2DWorldViewTransform implements Cloneable {
    private GF2DRectangle worldPort = new GF2DRectangle(0, 0, 1, 1);
    private Rectangle viewPort = new Rectangle(0, 0, 1, 1);

    public GF2DWorldViewTransform() {}

    public GF2DRectangle getWorldPort() { return (GF2DRectangle) worldPort.clone(); }
    public void setWorldPort(GF2DRectangle worldPort) { this.worldPort = (GF2DRectangle) worldPort.clone(); }
    public Rectangle getViewPort() { return new Rectangle(viewPort); }
    public void setViewPort(Rectangle viewPort) { this.viewPort = new Rectangle(viewPort); }

    /** View pixels per world unit, horizontally and vertically. */
    public float getScaleX() { return worldPort.width <= 0 ? 1f : viewPort.width / worldPort.width; }
    public float getScaleY() { return worldPort.height <= 0 ? 1f : viewPort.height / worldPort.height; }
    public boolean isUnity() { return getScaleX() == 1f && getScaleY() == 1f; }

    public Point world2View(GF2DPoint p) { return world2View(p.x, p.y); }
    public Point world2View(float x, float y) {
        return new Point(Math.round(viewPort.x + (x - worldPort.x) * getScaleX()),
                Math.round(viewPort.y + (y - worldPort.y) * getScaleY()));
    }
    public Dimension world2View(GF2DDimension d) {
        return new Dimension(Math.round(d.width * getScaleX()), Math.round(d.height * getScaleY()));
    }
    public Rectangle world2View(GF2DRectangle r) {
        Point p = world2View(r.x, r.y);
        Point q = world2View(r.x + r.width, r.y + r.height);
        return new Rectangle(p.x, p.y, q.x - p.x, q.y - p.y);
    }

    public GF2DPoint view2World(Point p) { return view2World(p.x, p.y); }
    public GF2DPoint view2World(int x, int y) {
        return new GF2DPoint(worldPort.x + (x - viewPort.x) / getScaleX(),
                worldPort.y + (y - viewPort.y) / getScaleY());
    }
    public GF2DDimension view2World(Dimension d) {
        return new GF2DDimension(d.width / getScaleX(), d.height / getScaleY());
    }
    public GF2DRectangle view2World(Rectangle r) {
        return new GF2DRectangle(view2World(r.x, r.y), view2World(r.getSize()));
    }

    /** The transform from world coordinates to canvas pixels. */
    public AffineTransform toAffineTransform() {
        AffineTransform t = AffineTransform.getTranslateInstance(viewPort.x, viewPort.y);
        t.scale(getScaleX(), getScaleY());
        t.translate(-worldPort.x, -worldPort.y);
        return t;
    }

    public Object clone() {
        GF2DWorldViewTransform t = new GF2DWorldViewTransform();
        t.setWorldPort(worldPort);
        t.setViewPort(viewPort);
        return t;
    }
}
