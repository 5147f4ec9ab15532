/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

/** A location listener that ignores every event; subclasses override what they need. */
public class GF2DGOLocationAdapter implements GF2DGOLocationListener {
    public void aboutToTranslateGO(GF2DGOTranslatingEvent event) {}
    public void goTranslated(GF2DGOEvent event) {}
    public void aboutToReshapeGO(GF2DGOReshapingEvent event) {}
    public void goReshaped(GF2DGOEvent event) {}
    public void aboutToRotateGO(GF2DGORotatingEvent event) {}
    public void goRotated(GF2DGOEvent event) {}
}
