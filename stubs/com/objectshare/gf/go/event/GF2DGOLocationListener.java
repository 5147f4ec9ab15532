/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import java.util.EventListener;

/** Hears moves, reshapes and rotations of placed graphic objects. */
public interface GF2DGOLocationListener extends EventListener {
    void aboutToTranslateGO(GF2DGOTranslatingEvent event);
    void goTranslated(GF2DGOEvent event);
    void aboutToReshapeGO(GF2DGOReshapingEvent event);
    void goReshaped(GF2DGOEvent event);
    void aboutToRotateGO(GF2DGORotatingEvent event);
    void goRotated(GF2DGOEvent event);
}
