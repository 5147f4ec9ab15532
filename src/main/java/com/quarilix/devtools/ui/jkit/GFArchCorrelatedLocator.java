/*
 * Places a point between two located points and pushes it out to one side, so a curve through it
 * arches. compromise starts at the midpoint and moves along one axis by the larger of factor times
 * half the spread on the other axis and minimumOffset. The result is never less far out than the
 * outermost of the two points on that side. archSide picks the direction: 1 is +x, 2 is +y, 3 is
 * -x and 0 is -y. Any other value returns the plain midpoint.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

public class GFArchCorrelatedLocator extends GFCorrelatedLocator {
  private int archSide;
  private float factor;
  private float minimumOffset;

  public GF2DPoint compromise(GF2DPoint refPt, GF2DPoint concurPt) {
    float x = (refPt.x + concurPt.x)/2;
    float y = (refPt.y + concurPt.y)/2;
    float w = Math.abs(concurPt.x - refPt.x);
    float h = Math.abs(concurPt.y - refPt.y);
    switch (archSide) {
      case 1:
        // Example: ref (0,0), concur (10,40), factor 0.5 and minimumOffset 5 give midpoint (5,20)
        // and h 40. The shift is max(10,5) = 10, so x = max(15,10) = 15.
        x = Math.max(x + Math.max(factor*h/2, minimumOffset),
                     Math.max(refPt.x, concurPt.x));
        break;
      case 2:
        y = Math.max(y + Math.max(factor*w/2, minimumOffset),
                     Math.max(refPt.y, concurPt.y));
        break;
      case 3:
        x = Math.min(x - Math.max(factor*h/2, minimumOffset),
                     Math.min(refPt.x, concurPt.x));
        break;
      case 0:
        y = Math.min(y - Math.max(factor*w/2, minimumOffset),
                     Math.min(refPt.y, concurPt.y));
        break;
    }
    return new GF2DPoint(x, y);
  }

  public GFArchCorrelatedLocator(GFLocator refLocator, GFLocator concurLocator,
                                 int archSide, float factor,
                                 float minimumOffset) {
    super(refLocator, concurLocator);
    this.archSide = archSide;
    this.factor = factor;
    this.minimumOffset = minimumOffset;
  }

  public GFLocator copyForTarget(GFGO targ) {
    // Only the reference locator is retargeted, and the copy reuses the same concurrent locator
    // object.
    GFLocator copyRef = _refLocator.copyForTarget(targ);
    return new GFArchCorrelatedLocator(copyRef, _concurLocator, archSide, factor,
                                       minimumOffset);
  }
}
