/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.base.draw.OSIGraphicsDisplaySystem;
import com.objectshare.base.draw.OSIScrolledDisplaySystem;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** The AWT component that shows a drawing manager's drawing and feeds it mouse and key events. */
public class GFDrawingCanvas extends Canvas {
    private GFDrawingManager manager;
    private OSIGraphicsDisplaySystem displaySystem;
    private boolean autoRelease = true;
    private Dimension preferred;

    public GFDrawingCanvas() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.KEY_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
        setFocusable(true);
    }
    public GFDrawingCanvas(int width, int height) {
        this();
        preferred = new Dimension(width, height);
    }
    public GFDrawingCanvas(Dimension d) { this(d.width, d.height); }

    public GFDrawingManager getManager() { return manager; }
    public void setManager(GFDrawingManager manager) { this.manager = manager; }

    /** Whether the off-screen buffer is let go when the canvas leaves the screen. */
    public boolean isAutoRelease() { return autoRelease; }
    public void setAutoRelease(boolean autoRelease) { this.autoRelease = autoRelease; }

    protected OSIGraphicsDisplaySystem getDefaultDisplaySystem() { return new OSIScrolledDisplaySystem(); }
    public OSIGraphicsDisplaySystem getDisplaySystem() {
        if (displaySystem == null) {
            displaySystem = getDefaultDisplaySystem();
            displaySystem.setCanvas(this);
        }
        return displaySystem;
    }

    public Dimension getPreferredSize() { return preferred != null ? new Dimension(preferred) : super.getPreferredSize(); }

    /** Marks part of the view (all of it for null) to be drawn again. */
    public void invalidateContent(Rectangle r) {
        getDisplaySystem().invalidate(r);
        if (r == null) repaint(); else repaint(r.x, r.y, r.width, r.height);
    }

    public void update(Graphics g) { paint(g); }
    public void paint(Graphics g) { getDisplaySystem().awtPaint(g); }

    public void removeNotify() {
        if (autoRelease && displaySystem != null)
            displaySystem.release();
        super.removeNotify();
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (manager != null && width > 0 && height > 0)
            manager.displaySystemResized(new Rectangle(0, 0, width, height));
    }

    /** The event in the coordinates of the content: the view port's origin is the canvas's. */
    protected MouseEvent canvasToContent(MouseEvent e) {
        Rectangle vp = manager == null ? new Rectangle() : manager.getViewPort();
        if (vp.x == 0 && vp.y == 0)
            return e;
        return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() + vp.x,
                e.getY() + vp.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            requestFocus();
        if (manager != null)
            manager.processMouseEvent(canvasToContent(e));
        super.processMouseEvent(e);
    }
    protected void processMouseMotionEvent(MouseEvent e) {
        if (manager != null)
            manager.processMouseEvent(canvasToContent(e));
        super.processMouseMotionEvent(e);
    }
    protected void processKeyEvent(KeyEvent e) {
        if (manager != null)
            manager.processKeyEvent(e);
        super.processKeyEvent(e);
    }
}
