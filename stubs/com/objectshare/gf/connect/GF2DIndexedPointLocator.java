/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.GF2DIndexedPointGO;

/** One point of a target made of points, by its index; a negative index counts from the end. */
public class GF2DIndexedPointLocator extends GFLocator {
    private final GF2DIndexedPointGO target;
    private final int index;
    private final GFTargetWatcher watcher;

    public GF2DIndexedPointLocator(GF2DIndexedPointGO target, int index) {
        this.target = target;
        this.index = index;
        watcher = new GFTargetWatcher(this, (GFGO) target);
    }

    public GFGO getTarget() { return (GFGO) target; }
    public GF2DPoint toPoint() {
        int i = index < 0 ? target.getNumPoints() + index : index;
        return new GF2DPoint(target.getPoint(i));
    }
    public GFLocator copyForTarget(GFGO newTarget) {
        return new GF2DIndexedPointLocator((GF2DIndexedPointGO) newTarget, index);
    }
    protected void listenToTarget() { watcher.start(); }
    protected void unlistenToTarget() { watcher.stop(); }
}
