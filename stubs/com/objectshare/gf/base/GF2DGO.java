/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.go.event.GF2DGOLocationListener;

/** A graphic object placed in the plane: it can be moved and reshaped. */
public interface GF2DGO extends GFGO {
    GF2DPoint displayCenter();
    GF2DPoint displayLeftCenter();
    GF2DPoint displayRightCenter();
    GF2DPoint displayLeftTop();
    GF2DPoint displayLeftBottom();
    GF2DDimension displayExtent();
    void translate(float dx, float dy);
    void translate(GF2DPoint vector);
    void translateCenter(float x, float y);
    void translateCenter(GF2DPoint center);
    void reshape(float x, float y, float width, float height);
    void addLocationListener(GF2DGOLocationListener l);
    void removeLocationListener(GF2DGOLocationListener l);
}
