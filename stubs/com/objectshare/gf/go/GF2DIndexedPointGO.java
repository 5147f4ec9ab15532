/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go;

import com.objectshare.gf.base.geometry.GF2DPoint;

/** A graphic object made of numbered points. */
public interface GF2DIndexedPointGO {
    int getNumPoints();
    GF2DPoint getPoint(int index);
    void setPoint(int index, GF2DPoint point);
}
