/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GF2DGO;

/** A placed graphic object was moved, reshaped or rotated. */
public class GF2DGOEvent extends GFGOEvent {
    public GF2DGOEvent(GF2DGO go) { super(go); }
}
