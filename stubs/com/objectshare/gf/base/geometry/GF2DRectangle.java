/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Real float geometry.
 */
package com.objectshare.gf.base.geometry;

import java.awt.Rectangle;

/** An axis-aligned rectangle in world coordinates: origin (x, y) at the left top. */
public class GF2DRectangle implements Cloneable, java.io.Serializable {
    public float x;
    public float y;
    public float width;
    public float height;

    public GF2DRectangle() {}
    public GF2DRectangle(float x, float y, float width, float height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }
    public GF2DRectangle(GF2DPoint origin, GF2DDimension extent) {
        this(origin.x, origin.y, extent.width, extent.height);
    }
    /** The rectangle spanned by two corners, in any order. */
    public GF2DRectangle(GF2DPoint p, GF2DPoint q) {
        this(Math.min(p.x, q.x), Math.min(p.y, q.y), Math.abs(q.x - p.x), Math.abs(q.y - p.y));
    }
    public GF2DRectangle(GF2DRectangle r) { this(r.x, r.y, r.width, r.height); }
    public GF2DRectangle(Rectangle r) { this(r.x, r.y, r.width, r.height); }

    public GF2DPoint leftTop() { return new GF2DPoint(x, y); }
    public GF2DPoint rightTop() { return new GF2DPoint(x + width, y); }
    public GF2DPoint leftBottom() { return new GF2DPoint(x, y + height); }
    public GF2DPoint rightBottom() { return new GF2DPoint(x + width, y + height); }
    public GF2DPoint topCenter() { return new GF2DPoint(x + width / 2, y); }
    public GF2DPoint bottomCenter() { return new GF2DPoint(x + width / 2, y + height); }
    public GF2DPoint leftCenter() { return new GF2DPoint(x, y + height / 2); }
    public GF2DPoint rightCenter() { return new GF2DPoint(x + width, y + height / 2); }
    public GF2DPoint center() { return new GF2DPoint(x + width / 2, y + height / 2); }
    public GF2DPoint origin() { return leftTop(); }
    public GF2DDimension extent() { return new GF2DDimension(width, height); }

    /** Grown by dx on the left and right and by dy on the top and bottom. */
    public GF2DRectangle expandBy(float dx, float dy) {
        return new GF2DRectangle(x - dx, y - dy, width + 2 * dx, height + 2 * dy);
    }
    public GF2DRectangle insetBy(float dx, float dy) { return expandBy(-dx, -dy); }
    public GF2DRectangle translateBy(float dx, float dy) {
        return new GF2DRectangle(x + dx, y + dy, width, height);
    }
    public GF2DRectangle translateBy(GF2DPoint p) { return translateBy(p.x, p.y); }

    public boolean contains(float px, float py) {
        return px >= x && py >= y && px <= x + width && py <= y + height;
    }
    public boolean contains(GF2DPoint p) { return contains(p.x, p.y); }
    public boolean contains(GF2DRectangle r) {
        return contains(r.x, r.y) && contains(r.x + r.width, r.y + r.height);
    }
    public boolean intersects(GF2DRectangle r) {
        return r.x <= x + width && x <= r.x + r.width && r.y <= y + height && y <= r.y + r.height;
    }
    public GF2DRectangle union(GF2DRectangle r) {
        float nx = Math.min(x, r.x), ny = Math.min(y, r.y);
        return new GF2DRectangle(nx, ny, Math.max(x + width, r.x + r.width) - nx,
                Math.max(y + height, r.y + r.height) - ny);
    }
    public GF2DRectangle union(GF2DPoint p) { return union(new GF2DRectangle(p.x, p.y, 0, 0)); }
    public boolean isEmpty() { return width <= 0 || height <= 0; }
    /** The smallest integer rectangle that holds this one. */
    public Rectangle toRectangle() {
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y);
        return new Rectangle(ix, iy, (int) Math.ceil(x + width) - ix, (int) Math.ceil(y + height) - iy);
    }

    public boolean equals(Object o) {
        if (!(o instanceof GF2DRectangle)) return false;
        GF2DRectangle r = (GF2DRectangle) o;
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }
    public int hashCode() { return leftTop().hashCode() * 31 + extent().hashCode(); }
    public Object clone() { return new GF2DRectangle(x, y, width, height); }
    public String toString() { return "[" + x + ", " + y + ", " + width + "x" + height + "]"; }
}
