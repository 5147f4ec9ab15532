/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import com.objectshare.gf.base.GF2DGO;

/** A placed graphic object is about to move by (dx, dy); a listener may veto or change the move. */
public class GF2DGOTranslatingEvent extends GF2DGOEvent {
    private boolean vetoed;
    private float dx;
    private float dy;
    public GF2DGOTranslatingEvent(GF2DGO go, float dx, float dy) {
        super(go);
        this.dx = dx;
        this.dy = dy;
    }
    public void veto() { vetoed = true; }
    public boolean isVetoed() { return vetoed; }
    public float getDx() { return dx; }
    public float getDy() { return dy; }
    public void setDelta(float dx, float dy) { this.dx = dx; this.dy = dy; }
}
