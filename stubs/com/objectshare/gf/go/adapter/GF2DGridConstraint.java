/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.adapter;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.event.GF2DGOLocationAdapter;
import com.objectshare.gf.go.event.GF2DGOTranslatingEvent;

/** Snaps moved objects so that their left top corner lands on the grid. */
public class GF2DGridConstraint extends GF2DGOLocationAdapter {
    private GF2DDimension spacing;

    public GF2DGridConstraint(GF2DDimension spacing) { this.spacing = (GF2DDimension) spacing.clone(); }

    public void setGridSpacing(GF2DDimension spacing) { this.spacing = (GF2DDimension) spacing.clone(); }

    private static float snap(float v, float step) { return step > 0 ? Math.round(v / step) * step : v; }

    public void aboutToTranslateGO(GF2DGOTranslatingEvent event) {
        GF2DPoint lt = ((GF2DGO) event.getGraphicObject()).displayLeftTop();
        float x = snap(lt.x + event.getDx(), spacing.width);
        float y = snap(lt.y + event.getDy(), spacing.height);
        event.setDelta(x - lt.x, y - lt.y);
    }
}
