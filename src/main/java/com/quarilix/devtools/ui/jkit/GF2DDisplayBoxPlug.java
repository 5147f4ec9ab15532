/*
 * Moves a 2D graphic object so that a chosen point of its display box lands where a connector puts
 * it. The point lies at a fraction of the box's width and height from the box's x and y, plus a
 * fixed offset. setPoint finds where that point is now and translates the object by the
 * difference. copyForTarget builds the same plug for another object and lets copyForTargetInto
 * finish it.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GF2DGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GF2DPlug;
import com.objectshare.gf.connect.GFPlug;

public class GF2DDisplayBoxPlug extends GF2DPlug {
  private GF2DGO target;
  private float fractionX;
  private float fractionY;
  private float offsetX;
  private float offsetY;

  public GFGO getTarget() { return target; }

  public void setPoint(GF2DPoint point) {
    GF2DRectangle displayBox = target.displayBox();
    // Example: box x 10, width 40, fractionX 0.5 and offsetX 2 give ptX 32, so a requested point.x
    // of 50 translates the object by 18.
    float ptX = displayBox.x + fractionX * displayBox.width + offsetX;
    float ptY = displayBox.y + fractionY * displayBox.height + offsetY;
    target.translate(point.x - ptX, point.y - ptY);
  }

  public GF2DDisplayBoxPlug(GF2DGO target,
                            float fx, float fy, float ox, float oy) {
    this.target = target;
    fractionX = fx;
    fractionY = fy;
    offsetX = ox;
    offsetY = oy;
  }

  public GFPlug copyForTarget(GFGO targ) {
    // The cast requires the new target to be a GF2DGO, or it throws ClassCastException.
    GFPlug copy = new GF2DDisplayBoxPlug((GF2DGO)targ, fractionX, fractionY,
                                         offsetX, offsetY);
    return copyForTargetInto(copy);
  }
}
