/*
 * An abstract locator whose bias combines the reference point with a concurrent locator's point,
 * read on each call. Only the reference locator is listened to.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;

public abstract class GFCorrelatedLocator extends GFBiasedLocator {
  protected GFLocator _concurLocator;

  public GF2DPoint bias(GF2DPoint refPt) {
    return compromise(refPt, _concurLocator.toPoint());
  }

  public abstract GF2DPoint compromise(GF2DPoint refPt, GF2DPoint concurPt);

  public GFCorrelatedLocator(GFLocator refLocator, GFLocator concurLocator) {
    super(refLocator);
    _concurLocator = concurLocator;
  }
}
