/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.GF2DIndexedPointGO;

/** Moves the last point of its target, however many points it has. */
public class GF2DFinalPointPlug extends GF2DIndexedPointPlug {
    public GF2DFinalPointPlug(GF2DIndexedPointGO target) { super(target, target.getNumPoints() - 1); }

    public void setPoint(GF2DPoint point) {
        pointIndex = target.getNumPoints() - 1;
        super.setPoint(point);
    }
    public GFPlug copyForTarget(GFGO newTarget) {
        return copyForTargetInto(new GF2DFinalPointPlug((GF2DIndexedPointGO) newTarget));
    }
}
