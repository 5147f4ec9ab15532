/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;

/** A graphic object asks for its context menu. */
public class GFGOMenuEvent extends GFGOEvent {
    private final GFDrawingMouseEvent mouseEvent;
    public GFGOMenuEvent(GFGO go, GFDrawingMouseEvent mouseEvent) {
        super(go);
        this.mouseEvent = mouseEvent;
    }
    public GFDrawingMouseEvent getMouseEvent() { return mouseEvent; }
}
