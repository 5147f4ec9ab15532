/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.go.event.GF2DGOEvent;
import com.objectshare.gf.go.event.GF2DGOLocationAdapter;

/** Tells a locator that its target moved or changed shape. */
class GFTargetWatcher extends GF2DGOLocationAdapter {
    private final GFLocator locator;
    private final GFGO target;

    GFTargetWatcher(GFLocator locator, GFGO target) {
        this.locator = locator;
        this.target = target;
    }
    void start() { if (target instanceof GF2DGO) ((GF2DGO) target).addLocationListener(this); }
    void stop() { if (target instanceof GF2DGO) ((GF2DGO) target).removeLocationListener(this); }

    public void goTranslated(GF2DGOEvent event) { locator.triggerChangedEvent(); }
    public void goReshaped(GF2DGOEvent event) { locator.triggerChangedEvent(); }
    public void goRotated(GF2DGOEvent event) { locator.triggerChangedEvent(); }
}
