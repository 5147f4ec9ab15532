/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base.event;

import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

/** A mouse event on a drawing, with its world location and the object or handle under it. */
public class GFDrawingMouseEvent extends GFDrawingEvent {
    private final MouseEvent mouseEvent;
    private final GF2DPoint worldLocation;
    private final GFGO graphicObject;
    private final GFHandle handle;
    private boolean handled;

    public GFDrawingMouseEvent(GFDrawingManager manager, MouseEvent mouseEvent, GF2DPoint worldLocation,
            GFGO graphicObject, GFHandle handle) {
        super(manager);
        this.mouseEvent = mouseEvent;
        this.worldLocation = worldLocation;
        this.graphicObject = graphicObject;
        this.handle = handle;
    }

    public MouseEvent getMouseEvent() { return mouseEvent; }
    public int getViewX() { return mouseEvent.getX(); }
    public int getViewY() { return mouseEvent.getY(); }
    public Point getViewLocation() { return mouseEvent.getPoint(); }
    public GF2DPoint getWorldLocation() { return new GF2DPoint(worldLocation); }
    public GFGO getGraphicObject() { return graphicObject; }
    public GFHandle getGraphicObjectHandle() { return handle; }
    public int getClickCount() { return mouseEvent.getClickCount(); }
    public boolean isShiftDown() { return mouseEvent.isShiftDown(); }
    public boolean isControlDown() { return mouseEvent.isControlDown(); }
    /** Whether this press or release asks for a context menu. */
    public boolean isPopupDown() {
        return mouseEvent.isPopupTrigger() || SwingUtilities.isRightMouseButton(mouseEvent);
    }
    public boolean isHandled() { return handled; }
    public void setHandled(boolean handled) { this.handled = handled; }
}
