/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.java.osi;

import java.awt.Graphics;

/** Graphics helpers of the framework. */
public class OSIToolkit {
    private OSIToolkit() {}

    /** A graphics context for off-screen drawing on the given one. */
    public static Graphics createOSIGraphics(Graphics g) { return g.create(); }
}
