/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.base.draw;

import com.objectshare.gf.base.GFDrawingManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Paints through an off-screen buffer of the canvas's size: damaged parts are repaired in the
 * buffer, a scroll shifts the buffer and repairs the strip that came into view.
 */
public class OSIScrolledDisplaySystem extends OSIGraphicsDisplaySystem {
    protected Image contentBuffer;
    protected int contentBufferWidth;
    protected int contentBufferHeight;
    private Rectangle dirty;

    public OSIScrolledDisplaySystem() {}

    public void invalidate(Rectangle r) {
        if (r == null)
            dirty = new Rectangle(0, 0, contentBufferWidth, contentBufferHeight);
        else
            dirty = dirty == null ? new Rectangle(r) : dirty.union(r);
    }

    public void release() {
        if (contentBuffer != null)
            contentBuffer.flush();
        contentBuffer = null;
        contentBufferWidth = contentBufferHeight = 0;
    }

    public void scroll(int dx, int dy) {
        scrollContentBuffer(dx, dy);
        if (canvas != null)
            canvas.repaint();
    }

    /** Shifts the buffer by (-dx, -dy) and repairs what came into view. */
    protected void scrollContentBuffer(int dx, int dy) {
        if (contentBuffer == null || (dx == 0 && dy == 0))
            return;
        Graphics g = contentBuffer.getGraphics();
        try {
            g.copyArea(0, 0, contentBufferWidth, contentBufferHeight, -dx, -dy);
        } finally {
            g.dispose();
        }
        if (dy > 0) repairContentBuffer(0, contentBufferHeight - dy, contentBufferWidth, dy);
        else if (dy < 0) repairContentBuffer(0, 0, contentBufferWidth, -dy);
        if (dx > 0) repairContentBuffer(contentBufferWidth - dx, 0, dx, contentBufferHeight);
        else if (dx < 0) repairContentBuffer(0, 0, -dx, contentBufferHeight);
    }

    /** Draws the given part of the buffer again from the drawing. */
    protected void repairContentBuffer(int x, int y, int w, int h) {
        if (contentBuffer == null)
            return;
        Graphics g = contentBuffer.getGraphics();
        try {
            g.setClip(x, y, w, h);
            g.setColor(canvas.getBackground());
            g.fillRect(x, y, w, h);
            GFDrawingManager manager = canvas.getManager();
            if (manager != null)
                manager.paint(g);
        } finally {
            g.dispose();
        }
    }

    private void ensureBuffer() {
        int w = Math.max(1, canvas.getWidth()), h = Math.max(1, canvas.getHeight());
        if (contentBuffer == null || w != contentBufferWidth || h != contentBufferHeight) {
            contentBuffer = canvas.createImage(w, h);
            contentBufferWidth = w;
            contentBufferHeight = h;
            dirty = new Rectangle(0, 0, w, h);
        }
    }

    public void awtPaint(Graphics g) {
        if (canvas == null)
            return;
        ensureBuffer();
        if (contentBuffer == null) {
            super.awtPaint(g);
            return;
        }
        if (dirty != null) {
            Rectangle d = dirty;
            dirty = null;
            repairContentBuffer(d.x, d.y, d.width, d.height);
        }
        g.drawImage(contentBuffer, 0, 0, canvas);
    }
}
