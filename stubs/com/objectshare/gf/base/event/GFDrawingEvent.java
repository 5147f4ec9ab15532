/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base.event;

import com.objectshare.gf.base.GFDrawingManager;
import java.util.EventObject;

/** The selection or the transform of a drawing manager changed. */
public class GFDrawingEvent extends EventObject {
    public GFDrawingEvent(GFDrawingManager manager) { super(manager); }
    public GFDrawingManager getManager() { return (GFDrawingManager) getSource(); }
}
