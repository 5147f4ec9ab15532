/*
 * Drives one indexed point of a multi-point object but lets it follow the incoming point only on
 * the chosen axes.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GF2DIndexedPointPlug;
import com.objectshare.gf.go.GF2DIndexedPointGO;

public class GF2DPartialIndexedPointPlug extends GF2DIndexedPointPlug {
  private boolean useX;
  private boolean useY;

  public void setPoint(GF2DPoint point) {
    GF2DPoint old = target.getPoint(pointIndex);
    // An axis whose flag is false keeps its current coordinate: with useX true, useY false, old
    // (3,4) and incoming (9,9), the result is (9,4).
    float nx = (useX ? point.x : old.x);
    float ny = (useY ? point.y : old.y);
    target.setPoint(pointIndex, new GF2DPoint(nx, ny));
  }

  public GF2DPartialIndexedPointPlug(GF2DIndexedPointGO targ, int idx,
                                     boolean useX, boolean useY) {
    super(targ, idx);
    this.useX = useX;
    this.useY = useY;
  }
}
