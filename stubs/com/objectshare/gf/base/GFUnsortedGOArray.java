/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

/** A list of graphic objects kept in the order they were added. */
public class GFUnsortedGOArray extends GFGOArray {
    public GFUnsortedGOArray() {}
}
