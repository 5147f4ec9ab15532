/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.geometry.GF2DPoint;

/** A plug that moves part of its target to a point. */
public abstract class GF2DPlug extends GFPlug {
    public abstract void setPoint(GF2DPoint point);
}
