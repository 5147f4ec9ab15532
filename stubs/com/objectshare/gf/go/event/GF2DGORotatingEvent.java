/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GF2DGO;

/** A placed graphic object is about to change; a listener may veto it. */
public class GF2DGORotatingEvent extends GF2DGOEvent {
    private boolean vetoed;
    public GF2DGORotatingEvent(GF2DGO go) { super(go); }
    public void veto() { vetoed = true; }
    public boolean isVetoed() { return vetoed; }
}
