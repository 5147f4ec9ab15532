/*
 * An abstract locator that derives its point from a reference locator: toPoint passes the
 * reference point through bias. It listens to the reference and re-fires its changes as its own,
 * so connections built on it update.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.connect.event.GFLocatorChangedListener;
import com.objectshare.gf.connect.event.GFLocatorEvent;

public abstract class GFBiasedLocator
       extends GFLocator implements GFLocatorChangedListener {
  protected GFLocator _refLocator;

  public abstract GF2DPoint bias(GF2DPoint refPt);

  public GF2DPoint toPoint() {
    return bias(_refLocator.toPoint());
  }

  public GFGO getTarget() { return _refLocator.getTarget(); }

  protected void listenToTarget() {
    _refLocator.addChangedListener(this);
  }

  protected void unlistenToTarget() {
    _refLocator.removeChangedListener(this);
  }

  public void locatorChanged(GFLocatorEvent e) {
    triggerChangedEvent();
  }

  public GFBiasedLocator(GFLocator refLocator) {
    _refLocator = refLocator;
  }
}
