/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.lineend;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.GFPolylineGO;

import java.awt.Color;

/**
 * A line end drawn from a graphic object given around the origin, its x axis pointing back along
 * the line. A polyline shape is filled with the background and outlined with the foreground.
 */
public class GFGOLineEnd extends GFLineEnd {
    private final GF2DGO shape;
    private final GFGOLineEndPolicy policy;
    private Color background;
    private Color foreground;

    public GFGOLineEnd(GF2DGO anyGO) { this(anyGO, GFGOLineEndPolicy.ROTATABLE); }
    public GFGOLineEnd(GF2DGO anyGO, GFGOLineEndPolicy pol) {
        shape = anyGO;
        policy = pol;
    }

    public static GFLineEnd newRotatableLineEnd(GFPolylineGO shape, Color bg, Color fg) {
        GFGOLineEnd end = new GFGOLineEnd(shape, GFGOLineEndPolicy.ROTATABLE);
        end.background = bg;
        end.foreground = fg;
        return end;
    }

    public void display(GFGraphics g, GF2DPoint tip, GF2DPoint from) {
        float dx = from.x - tip.x, dy = from.y - tip.y;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        float cos = 1f, sin = 0f;
        if (policy.isRotatable() && len > 0) {
            cos = dx / len;
            sin = dy / len;
        }
        if (shape instanceof GFPolylineGO) {
            GFPolylineGO poly = (GFPolylineGO) shape;
            int n = poly.getNumPoints();
            GF2DPoint[] pts = new GF2DPoint[n];
            for (int i = 0; i < n; i++) {
                GF2DPoint p = poly.getPoint(i);
                pts[i] = new GF2DPoint(tip.x + p.x * cos - p.y * sin, tip.y + p.x * sin + p.y * cos);
            }
            if (background != null) {
                g.setColor(background);
                g.fillPolygon(pts, n);
            }
            g.setColor(foreground != null ? foreground : poly.getLineColor());
            g.setLineWidth(0f);
            if (poly.isClosed()) g.drawPolygon(pts, n);
            else g.drawPolyline(pts, n);
        } else {
            GF2DPoint c = shape.displayCenter();
            shape.translate(tip.x - c.x, tip.y - c.y);
            shape.display(g);
        }
    }
}
