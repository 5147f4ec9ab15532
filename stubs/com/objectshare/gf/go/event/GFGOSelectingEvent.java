/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GFGO;

/** A graphic object is about to be selected or unselected; a listener may veto it. */
public class GFGOSelectingEvent extends GFGOEvent {
    private boolean vetoed;
    public GFGOSelectingEvent(GFGO go) { super(go); }
    public void veto() { vetoed = true; }
    public boolean isVetoed() { return vetoed; }
}
