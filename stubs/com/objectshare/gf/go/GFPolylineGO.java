/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go;

import com.objectshare.gf.base.GF2DGraphicObject;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.go.lineend.GFLineEnd;

import java.awt.Color;
import java.awt.geom.Line2D;

/** A line through a chain of points, open or closed, with optional ends such as arrows. */
public class GFPolylineGO extends GF2DGraphicObject implements GF2DIndexedPointGO {
    protected GF2DPolygon polygon;
    private boolean closed;
    private Color lineColor = Color.black;
    private Color fillColor;
    private float lineWidth;
    private float[] lineDash;
    private GFLineEnd startEnd;
    private GFLineEnd finalEnd;

    public GFPolylineGO(GF2DPolygon polygon) { this.polygon = (GF2DPolygon) polygon.clone(); }

    public GF2DPolygon getPolygon() { return polygon; }
    public void setPolygon(GF2DPolygon polygon) {
        beginDamage();
        this.polygon = (GF2DPolygon) polygon.clone();
        endDamage();
        triggerReshapedEvent();
    }
    public int getNumPoints() { return polygon.points.length; }
    public GF2DPoint getPoint(int index) { return polygon.points[index]; }
    public void setPoint(int index, GF2DPoint point) {
        if (polygon.points[index].equals(point))
            return;
        beginDamage();
        polygon.points[index] = new GF2DPoint(point);
        endDamage();
        triggerReshapedEvent();
    }

    public boolean isClosed() { return closed; }
    public void makeClosed() { closed = true; }
    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color c) { lineColor = c; }
    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color c) { fillColor = c; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float w) { lineWidth = w; }
    public void setLineDash(float[] dash) { lineDash = dash; }
    /** Sets the end drawn at the first point (0) or at the last point (any other index). */
    public void setLineEnd(int end, GFLineEnd lineEnd) {
        if (end == 0) startEnd = lineEnd;
        else finalEnd = lineEnd;
    }

    public boolean basicTranslate(float dx, float dy) {
        polygon = polygon.translateBy(dx, dy);
        return true;
    }

    public GF2DRectangle displayBox() {
        float margin = Math.max(lineWidth, 1f) + (startEnd != null || finalEnd != null ? 8f : 0f);
        return polygon.bounds().expandBy(margin, margin);
    }

    public boolean containsPoint(GF2DPoint p) {
        GF2DPoint[] pts = polygon.points;
        float tolerance = Math.max(lineWidth, 3f);
        int n = closed ? pts.length : pts.length - 1;
        for (int i = 0; i < n; i++) {
            GF2DPoint a = pts[i], b = pts[(i + 1) % pts.length];
            if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= tolerance)
                return true;
        }
        return false;
    }

    public void display(GFGraphics g) {
        GF2DPoint[] pts = polygon.points;
        if (closed && fillColor != null) {
            g.setColor(fillColor);
            g.fillPolygon(pts, pts.length);
        }
        g.setColor(lineColor);
        g.setLineWidth(lineWidth);
        g.setDashArray(lineDash);
        if (closed) g.drawPolygon(pts, pts.length);
        else g.drawPolyline(pts, pts.length);
        g.setDashArray(null);
        if (pts.length > 1) {
            if (startEnd != null) startEnd.display(g, pts[0], pts[1]);
            if (finalEnd != null) finalEnd.display(g, pts[pts.length - 1], pts[pts.length - 2]);
        }
    }
}
