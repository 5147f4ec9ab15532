/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.lineend;

import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;

/** What a line draws at one of its ends, such as an arrow head. */
public abstract class GFLineEnd {
    /** Draws the end at tip, for a line that arrives from the given point. */
    public abstract void display(GFGraphics g, GF2DPoint tip, GF2DPoint from);
}
