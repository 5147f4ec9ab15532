/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;

/** The receiving end of a connector: it changes its target when the connector applies. */
public abstract class GFPlug {
    public abstract GFGO getTarget();
    /** The same plug on another target. */
    public abstract GFPlug copyForTarget(GFGO target);
    protected GFPlug copyForTargetInto(GFPlug copy) { return copy; }
}
