/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.base.draw.OSIGraphicsDisplaySystem;
import com.objectshare.gf.base.event.GFDrawingEvent;
import com.objectshare.gf.base.event.GFDrawingKeyEvent;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.event.GFDrawingSelectListener;
import com.objectshare.gf.base.event.GFDrawingXFormListener;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.tool.GFSelectionTool;
import com.objectshare.gf.tool.GFTool;
import com.objectshare.java.util.HashSet;
import com.objectshare.java.util.Set;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Connects a drawing to the canvas that shows it: the world-to-view transform, the selection,
 * the active tool that mouse and key events go to, and repainting.
 */
public class GFDrawingManager {
    private GFDrawingCanvas canvas;
    private GFDrawing drawing;
    private GFTool tool;
    private GFWorldViewPortPolicy policy;
    private final GF2DWorldViewTransform xform = new GF2DWorldViewTransform();
    private final java.util.LinkedHashSet selection = new java.util.LinkedHashSet();
    private final Vector transformListeners = new Vector();
    private final Vector selectionListeners = new Vector();
    private int redrawDisabled;

    public GFDrawingManager() {}

    // ---- parts
    public GFDrawingCanvas getCanvas() { return canvas; }
    public void setCanvas(GFDrawingCanvas canvas) {
        this.canvas = canvas;
        if (canvas != null)
            canvas.setManager(this);
    }
    public GFDrawing getDrawing() {
        if (drawing == null)
            setDrawing(new GFDrawing());
        return drawing;
    }
    public void setDrawing(GFDrawing drawing) {
        if (this.drawing != null)
            this.drawing.setManager(null);
        this.drawing = drawing;
        if (drawing != null)
            drawing.setManager(this);
        redraw();
    }
    public GFWorldViewPortPolicy getWorldViewPortPolicy() { return policy; }
    public void setWorldViewPortPolicy(GFWorldViewPortPolicy policy) {
        this.policy = policy;
        if (policy != null)
            policy.setManager(this);
    }

    public GFTool getTool() { return tool; }
    public void setTool(GFTool tool) {
        this.tool = tool;
        if (tool != null) {
            tool.setManager(this);
            if (canvas != null)
                canvas.setCursor(tool.getDefaultCursor());
        }
    }

    // ---- contents
    public void add(GFGO go) { getDrawing().add(go); }
    public void remove(GFGO go) { getDrawing().remove(go); }
    public GFGO graphicObjectContaining(GF2DPoint worldPt) { return getDrawing().graphicObjectContaining(worldPt); }

    // ---- transform
    public GF2DWorldViewTransform getWorldViewTransform() { return xform; }
    public Rectangle getViewPort() { return xform.getViewPort(); }
    public GF2DRectangle getWorldPort() { return xform.getWorldPort(); }
    public void setWorldPort(GF2DRectangle worldPort) {
        xform.setWorldPort(worldPort);
        if (policy != null)
            policy.worldPortResized(worldPort);
        triggerTransformChangedEvent();
        redraw();
    }
    /** Shows the world at sx by sy world units a pixel, centred on the given point. */
    public void setWorld2ViewCentered(GF2DPoint center, float sx, float sy) {
        Rectangle vp = getViewPort();
        float w = vp.width * sx, h = vp.height * sy;
        setWorldPort(new GF2DRectangle(center.x - w / 2, center.y - h / 2, w, h));
    }
    public Rectangle worldToView(GF2DRectangle r) { return xform.world2View(r); }
    public GF2DRectangle viewToWorld(Rectangle r) { return xform.view2World(r); }

    /** Moves the contents by (dx, dy) pixels. */
    public void scrollViewPort(int dx, int dy) {
        if (dx == 0 && dy == 0)
            return;
        GF2DRectangle w = xform.getWorldPort();
        xform.setWorldPort(w.translateBy(-dx / xform.getScaleX(), -dy / xform.getScaleY()));
        if (canvas != null && canvas.getDisplaySystem() != null)
            canvas.getDisplaySystem().scroll(-dx, -dy);
        triggerTransformChangedEvent();
    }

    /** The canvas got a new size. */
    public void displaySystemResized(Rectangle viewPort) {
        if (policy != null) {
            policy.displaySystemResized(viewPort);
        } else {
            float sx = xform.getScaleX(), sy = xform.getScaleY();
            GF2DRectangle w = xform.getWorldPort();
            xform.setViewPort(viewPort);
            xform.setWorldPort(new GF2DRectangle(w.x, w.y, viewPort.width / sx, viewPort.height / sy));
        }
        triggerTransformChangedEvent();
        redraw();
    }

    // ---- painting
    public void disableRedraw() { redrawDisabled++; }
    public void enableRedraw() { if (redrawDisabled > 0) redrawDisabled--; }
    public boolean isRedrawEnabled() { return redrawDisabled == 0; }
    public void redraw() {
        if (canvas != null && redrawDisabled == 0)
            canvas.invalidateContent(null);
    }
    /** Repaints the part of the view that shows the given world box. */
    public void damage(GF2DRectangle worldBox) {
        if (canvas != null && redrawDisabled == 0) {
            Rectangle r = xform.world2View(worldBox);
            r.grow(3, 3);
            canvas.invalidateContent(r);
        }
    }
    /** Draws the drawing and the handles of the selection. */
    public void display(GFGraphics g) {
        getDrawing().display(g);
        Object[] selected = selection.toArray();
        for (int i = 0; i < selected.length; i++)
            if (selected[i] instanceof GF2DGraphicObject) {
                GFGOArray handles = ((GF2DGraphicObject) selected[i]).defaultReshapeHandles();
                for (int h = 0; h < handles.size(); h++)
                    handles.elementAt(h).display(g);
            }
    }
    /** Draws the drawing on an AWT graphics, through this manager's transform. */
    public void display(Graphics g) { paint(g); }
    public void paint(Graphics g) {
        GFGraphics gg = new GFGraphics(g, xform);
        try {
            display(gg);
        } finally {
            gg.dispose();
        }
    }

    // ---- selection
    public Set getSelectedGOs() {
        HashSet set = new HashSet();
        set.addAll(selection);
        return set;
    }
    /** Called by a graphic object when it is selected or unselected. */
    public void selectionChanged(GFGO go, boolean selected) {
        boolean changed = selected ? selection.add(go) : selection.remove(go);
        if (changed)
            triggerSelectionChangedEvent();
    }
    public void unselectAll() {
        Object[] all = selection.toArray();
        for (int i = 0; i < all.length; i++)
            ((GFGO) all[i]).unselect();
    }
    public void select(GFGO go) { go.select(); }
    public void unselect(GFGO go) { go.unselect(); }

    // ---- events
    public void addTransformListener(GFDrawingXFormListener l) { transformListeners.addElement(l); }
    public void removeTransformListener(GFDrawingXFormListener l) { transformListeners.removeElement(l); }
    public void addSelectionListener(GFDrawingSelectListener l) { selectionListeners.addElement(l); }
    public void removeSelectionListener(GFDrawingSelectListener l) { selectionListeners.removeElement(l); }

    protected void triggerTransformChangedEvent() {
        GFDrawingEvent e = new GFDrawingEvent(this);
        Vector v = (Vector) transformListeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((GFDrawingXFormListener) v.elementAt(i)).drawingTransformChanged(e);
    }
    protected void triggerSelectionChangedEvent() {
        GFDrawingEvent e = new GFDrawingEvent(this);
        Vector v = (Vector) selectionListeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((GFDrawingSelectListener) v.elementAt(i)).drawingSelectionChanged(e);
    }

    /** The handle of a selected object under the view point, if any. */
    private GFHandle handleAt(GF2DPoint worldPt) {
        GFGO hit = graphicObjectContaining(worldPt);
        return hit instanceof GFHandle ? (GFHandle) hit : null;
    }

    /** Hands an AWT mouse event, in view coordinates, to the active tool. */
    public void processMouseEvent(MouseEvent e) {
        if (tool == null)
            setTool(new GFSelectionTool());
        GF2DPoint world = xform.view2World(e.getPoint());
        GFGO go = graphicObjectContaining(world);
        GFDrawingMouseEvent event = new GFDrawingMouseEvent(this, e, world, go instanceof GFHandle ? null : go,
                handleAt(world));
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED: tool.processMouseDown(event); break;
            case MouseEvent.MOUSE_DRAGGED: tool.processMouseDrag(event); break;
            case MouseEvent.MOUSE_RELEASED: tool.processMouseUp(event); break;
            case MouseEvent.MOUSE_MOVED: tool.processMouseMove(event); break;
            case MouseEvent.MOUSE_CLICKED: tool.processMouseClick(event); break;
            default: break;
        }
    }

    /** Hands an AWT key event to the active tool. */
    public void processKeyEvent(KeyEvent e) {
        if (tool == null)
            return;
        GFDrawingKeyEvent event = new GFDrawingKeyEvent(this, e);
        if (e.getID() == KeyEvent.KEY_TYPED)
            tool.processKeyTyped(event);
        else if (e.getID() == KeyEvent.KEY_PRESSED)
            tool.processKeyDown(event);
    }
}
