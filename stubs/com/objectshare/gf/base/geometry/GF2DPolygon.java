/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Real float geometry.
 */
package com.objectshare.gf.base.geometry;

/** An open or closed chain of points in world coordinates. */
public class GF2DPolygon implements Cloneable, java.io.Serializable {
    public GF2DPoint[] points;

    public GF2DPolygon(GF2DPoint[] points) { this.points = copy(points); }
    public GF2DPolygon(GF2DPoint p, GF2DPoint q) { this(new GF2DPoint[] {p, q}); }

    private static GF2DPoint[] copy(GF2DPoint[] pts) {
        GF2DPoint[] c = new GF2DPoint[pts.length];
        for (int i = 0; i < pts.length; i++)
            c[i] = new GF2DPoint(pts[i]);
        return c;
    }

    public int getNumPoints() { return points.length; }
    public GF2DPoint getPoint(int i) { return points[i]; }

    public GF2DPolygon translateBy(float dx, float dy) {
        GF2DPoint[] c = new GF2DPoint[points.length];
        for (int i = 0; i < points.length; i++)
            c[i] = points[i].add(dx, dy);
        return new GF2DPolygon(c);
    }

    public GF2DRectangle bounds() {
        if (points.length == 0) return new GF2DRectangle();
        GF2DRectangle r = new GF2DRectangle(points[0].x, points[0].y, 0, 0);
        for (GF2DPoint p : points)
            r = r.union(p);
        return r;
    }

    public Object clone() { return new GF2DPolygon(points); }
}
