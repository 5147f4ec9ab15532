/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.base.draw;

import com.objectshare.gf.base.GFDrawingCanvas;
import com.objectshare.gf.base.GFDrawingManager;

import java.awt.Graphics;
import java.awt.Rectangle;

/** Paints a canvas's drawing straight onto the screen. */
public class OSIGraphicsDisplaySystem {
    protected GFDrawingCanvas canvas;

    public OSIGraphicsDisplaySystem() {}

    public GFDrawingCanvas getCanvas() { return canvas; }
    public void setCanvas(GFDrawingCanvas canvas) { this.canvas = canvas; }

    /** Part of the view (all of it for null) is out of date. */
    public void invalidate(Rectangle r) {}
    /** The view moved by (dx, dy) pixels over the content. */
    public void scroll(int dx, int dy) { invalidate(null); if (canvas != null) canvas.repaint(); }
    /** Lets go of any off-screen memory. */
    public void release() {}

    public void awtPaint(Graphics g) {
        GFDrawingManager manager = canvas == null ? null : canvas.getManager();
        g.setColor(canvas.getBackground());
        Rectangle clip = g.getClipBounds();
        if (clip == null) clip = new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        if (manager != null)
            manager.paint(g);
    }
}
