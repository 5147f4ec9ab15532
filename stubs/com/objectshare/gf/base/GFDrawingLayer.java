/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base;

/** One layer of a drawing: its objects are drawn together, above the layers before it. */
public class GFDrawingLayer extends GFCompositeGO {
    public GFDrawingLayer() {}
}
