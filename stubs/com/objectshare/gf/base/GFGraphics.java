/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/** Draws in world coordinates on an AWT graphics through a world-to-view transform. */
public class GFGraphics {
    private final Graphics2D g;
    private final GF2DWorldViewTransform xform;
    private float lineWidth;
    private float[] dashes;
    private final AffineTransform deviceTransform;

    public GFGraphics(Graphics graphics, GF2DWorldViewTransform xform) {
        this.g = (Graphics2D) graphics.create();
        this.xform = xform;
        deviceTransform = g.getTransform();
        g.transform(xform.toAffineTransform());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        applyStroke();
    }

    public Graphics getGraphics() { return g; }
    public GF2DWorldViewTransform getWorldViewTransform() { return xform; }
    public void dispose() { g.dispose(); }

    public Color getColor() { return g.getColor(); }
    public void setColor(Color c) { g.setColor(c); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font f) { g.setFont(f); }
    public void setXORMode(Color c) { g.setXORMode(c); }
    public void setPaintMode() { g.setPaintMode(); }

    /** Line width in world units; 0 draws the thinnest line the device has. */
    public void setLineWidth(float w) { lineWidth = w; applyStroke(); }
    public void setLineWidth(int w) { setLineWidth((float) w); }
    public void setDashArray(float[] dashArray) {
        dashes = dashArray == null || dashArray.length == 0 ? null : dashArray.clone();
        applyStroke();
    }
    private void applyStroke() {
        if (dashes != null && dashes[0] > 0)
            g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashes, 0f));
        else
            g.setStroke(new BasicStroke(lineWidth));
    }

    public void drawLine(float x1, float y1, float x2, float y2) { g.draw(new Line2D.Float(x1, y1, x2, y2)); }
    public void drawLine(int x1, int y1, int x2, int y2) { drawLine((float) x1, y1, x2, y2); }
    public void drawLine(GF2DPoint p, GF2DPoint q) { drawLine(p.x, p.y, q.x, q.y); }

    public void drawRect(float x, float y, float w, float h) { g.draw(new Rectangle2D.Float(x, y, w, h)); }
    public void drawRect(GF2DRectangle r) { drawRect(r.x, r.y, r.width, r.height); }
    public void fillRect(float x, float y, float w, float h) { g.fill(new Rectangle2D.Float(x, y, w, h)); }
    public void fillRect(int x, int y, int w, int h) { fillRect((float) x, y, w, h); }
    public void fillRect(GF2DRectangle r) { fillRect(r.x, r.y, r.width, r.height); }

    public void drawRoundRect(GF2DRectangle r, GF2DDimension arc) {
        g.draw(new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, arc.width, arc.height));
    }
    public void fillRoundRect(GF2DRectangle r, GF2DDimension arc) {
        g.fill(new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, arc.width, arc.height));
    }

    public void drawOval(float x, float y, float w, float h) { g.draw(new Ellipse2D.Float(x, y, w, h)); }
    public void drawOval(GF2DRectangle r) { drawOval(r.x, r.y, r.width, r.height); }
    public void fillOval(float x, float y, float w, float h) { g.fill(new Ellipse2D.Float(x, y, w, h)); }
    public void fillOval(GF2DRectangle r) { fillOval(r.x, r.y, r.width, r.height); }

    public void drawArc(float x, float y, float w, float h, float start, float extent) {
        g.draw(new Arc2D.Float(x, y, w, h, start, extent, Arc2D.OPEN));
    }
    public void fillArc(float x, float y, float w, float h, float start, float extent) {
        g.fill(new Arc2D.Float(x, y, w, h, start, extent, Arc2D.PIE));
    }

    private static Path2D path(GF2DPoint[] pts, int n, boolean close) {
        Path2D.Float p = new Path2D.Float();
        for (int i = 0; i < n; i++) {
            if (i == 0) p.moveTo(pts[i].x, pts[i].y);
            else p.lineTo(pts[i].x, pts[i].y);
        }
        if (close) p.closePath();
        return p;
    }
    public void drawPolyline(GF2DPoint[] pts, int n) { if (n > 0) g.draw(path(pts, n, false)); }
    public void drawPolygon(GF2DPoint[] pts, int n) { if (n > 0) g.draw(path(pts, n, true)); }
    public void drawPolygon(GF2DPolygon poly) { drawPolygon(poly.points, poly.points.length); }
    public void fillPolygon(GF2DPoint[] pts, int n) { if (n > 0) g.fill(path(pts, n, true)); }
    public void fillPolygon(GF2DPolygon poly) { fillPolygon(poly.points, poly.points.length); }

    public void drawString(String s, float x, float y) { g.drawString(s, x, y); }
    public void drawString(String s, int x, int y) { drawString(s, (float) x, (float) y); }

    /** Images are drawn at view size, their left top at the given world point. */
    public void drawImage(Image img, float x, float y, Component observer) {
        Point p = xform.world2View(x, y);
        AffineTransform saved = g.getTransform();
        g.setTransform(deviceTransform);
        g.drawImage(img, p.x, p.y, observer);
        g.setTransform(saved);
    }
}
