/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GFGO;
import java.util.EventObject;

/** Something happened to a graphic object. */
public class GFGOEvent extends EventObject {
    public GFGOEvent(GFGO go) { super(go); }
    public GFGO getGraphicObject() { return (GFGO) getSource(); }
}
