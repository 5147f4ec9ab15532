/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Real float geometry.
 */
package com.objectshare.gf.base.geometry;

import java.awt.Point;

/** A point in world coordinates. Operations return new points; the fields may be set directly. */
public class GF2DPoint implements Cloneable, java.io.Serializable {
    public float x;
    public float y;

    public GF2DPoint() {}
    public GF2DPoint(float x, float y) { this.x = x; this.y = y; }
    public GF2DPoint(GF2DPoint p) { this(p.x, p.y); }
    public GF2DPoint(Point p) { this(p.x, p.y); }

    public GF2DPoint add(float dx, float dy) { return new GF2DPoint(x + dx, y + dy); }
    public GF2DPoint add(GF2DPoint p) { return add(p.x, p.y); }
    public GF2DPoint add(GF2DDimension d) { return add(d.width, d.height); }
    public GF2DPoint subtract(GF2DPoint p) { return add(-p.x, -p.y); }
    public GF2DPoint subtract(GF2DDimension d) { return add(-d.width, -d.height); }
    public GF2DPoint subtract(float dx, float dy) { return add(-dx, -dy); }
    public GF2DPoint translateBy(GF2DPoint p) { return add(p); }
    public GF2DPoint translateBy(float dx, float dy) { return add(dx, dy); }
    public GF2DPoint multiply(float f) { return new GF2DPoint(x * f, y * f); }
    public GF2DPoint divide(float f) { return new GF2DPoint(x / f, y / f); }
    /** The distance of this point from the origin. */
    public float r() { return (float) Math.sqrt(x * x + y * y); }
    public float distance(GF2DPoint p) { return subtract(p).r(); }
    public Point toPoint() { return new Point(Math.round(x), Math.round(y)); }

    public boolean equals(Object o) {
        return o instanceof GF2DPoint && ((GF2DPoint) o).x == x && ((GF2DPoint) o).y == y;
    }
    public int hashCode() { return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y); }
    public Object clone() { return new GF2DPoint(x, y); }
    public String toString() { return "(" + x + ", " + y + ")"; }
}
