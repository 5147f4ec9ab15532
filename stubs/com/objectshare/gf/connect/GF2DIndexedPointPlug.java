/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.GF2DIndexedPointGO;

/** Moves one point of its target, by index. */
public class GF2DIndexedPointPlug extends GF2DPlug {
    protected GF2DIndexedPointGO target;
    protected int pointIndex;

    public GF2DIndexedPointPlug(GF2DIndexedPointGO target, int pointIndex) {
        this.target = target;
        this.pointIndex = pointIndex;
    }

    public GFGO getTarget() { return (GFGO) target; }
    public void setPoint(GF2DPoint point) { target.setPoint(pointIndex, point); }
    public GFPlug copyForTarget(GFGO newTarget) {
        return copyForTargetInto(new GF2DIndexedPointPlug((GF2DIndexedPointGO) newTarget, pointIndex));
    }
}
