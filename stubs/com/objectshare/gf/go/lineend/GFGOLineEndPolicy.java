/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.lineend;

/** Whether a line end turns with the direction of its line. */
public class GFGOLineEndPolicy {
    public static final GFGOLineEndPolicy ROTATABLE = new GFGOLineEndPolicy(true);
    public static final GFGOLineEndPolicy FIXED = new GFGOLineEndPolicy(false);

    private final boolean rotatable;

    public GFGOLineEndPolicy(boolean rotatable) { this.rotatable = rotatable; }
    public boolean isRotatable() { return rotatable; }
}
