/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool.event;

import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.tool.GFPopupMenuTool;

import java.util.EventObject;

/** A popup tool asks for a context menu at a mouse event. */
public class GFPopupMenuToolEvent extends EventObject {
    private final GFDrawingMouseEvent mouseEvent;

    public GFPopupMenuToolEvent(GFPopupMenuTool tool, GFDrawingMouseEvent mouseEvent) {
        super(tool);
        this.mouseEvent = mouseEvent;
    }
    public GFDrawingMouseEvent getMouseEvent() { return mouseEvent; }
}
