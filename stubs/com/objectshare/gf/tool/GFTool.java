/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool;

import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.event.GFDrawingKeyEvent;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;

import java.awt.Cursor;

/**
 * What the mouse and keys do on a drawing. A tool handles an event in its basicProcess methods;
 * an event it leaves unhandled goes on to its sub-tool. While a handle is its delegate, the
 * press, drags and release go to that handle.
 */
public class GFTool {
    private GFDrawingManager manager;
    private GFTool subTool;
    private GFHandle delegate;
    private boolean active;

    public GFTool() {}

    public GFDrawingManager getManager() { return manager; }
    public void setManager(GFDrawingManager manager) {
        this.manager = manager;
        if (subTool != null)
            subTool.setManager(manager);
    }
    public GFTool getSubTool() { return subTool; }
    public void setSubTool(GFTool tool) {
        subTool = tool;
        if (tool != null && manager != null)
            tool.setManager(manager);
    }

    public Cursor getDefaultCursor() { return Cursor.getDefaultCursor(); }
    /** Whether a press is under way, from mouse down to mouse up. */
    public boolean isActive() { return active || (subTool != null && subTool.isActive()); }

    /** The next press, drags and release go to the handle. */
    public void addDelegate(GFHandle handle) { delegate = handle; }
    protected void processMouseDownInDelegate(GFHandle handle, GFDrawingMouseEvent event) {
        delegate = handle;
        handle.processMouseDown(event);
    }
    private boolean hasDelegate() {
        if (delegate != null && delegate.getParentGO() == null)
            delegate = null;
        return delegate != null;
    }

    public void processMouseDown(GFDrawingMouseEvent event) {
        active = true;
        if (hasDelegate()) {
            delegate.processMouseDown(event);
            event.setHandled(true);
            return;
        }
        basicProcessMouseDown(event);
        if (!event.isHandled() && subTool != null)
            subTool.processMouseDown(event);
    }
    public void processMouseDrag(GFDrawingMouseEvent event) {
        if (hasDelegate())
            delegate.processMouseDrag(event);
        basicProcessMouseDrag(event);
        if (!event.isHandled() && subTool != null)
            subTool.processMouseDrag(event);
    }
    public void processMouseUp(GFDrawingMouseEvent event) {
        if (hasDelegate()) {
            delegate.processMouseUp(event);
            delegate = null;
            event.setHandled(true);
        } else {
            basicProcessMouseUp(event);
        }
        active = false;
        if (!event.isHandled() && subTool != null)
            subTool.processMouseUp(event);
    }
    public void processMouseMove(GFDrawingMouseEvent event) {
        basicProcessMouseMove(event);
        if (!event.isHandled() && subTool != null)
            subTool.processMouseMove(event);
    }
    public void processMouseClick(GFDrawingMouseEvent event) {
        basicProcessMouseClick(event);
        if (!event.isHandled() && subTool != null)
            subTool.processMouseClick(event);
    }
    public void processKeyTyped(GFDrawingKeyEvent event) {
        basicProcessKeyTyped(event);
        if (!event.isHandled() && subTool != null)
            subTool.processKeyTyped(event);
    }
    public void processKeyDown(GFDrawingKeyEvent event) {
        basicProcessKeyDown(event);
        if (!event.isHandled() && subTool != null)
            subTool.processKeyDown(event);
    }

    // What this tool itself does; a plain tool does nothing and leaves the event to its sub-tool.
    protected void basicProcessMouseDown(GFDrawingMouseEvent event) {}
    protected void basicProcessMouseDrag(GFDrawingMouseEvent event) {}
    protected void basicProcessMouseUp(GFDrawingMouseEvent event) {}
    protected void basicProcessMouseMove(GFDrawingMouseEvent event) {}
    protected void basicProcessMouseClick(GFDrawingMouseEvent event) {}
    protected void basicProcessKeyTyped(GFDrawingKeyEvent event) {}
    protected void basicProcessKeyDown(GFDrawingKeyEvent event) {}
}
