/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect.event;

import java.util.EventListener;

/** Hears that the point a locator gives has changed. */
public interface GFLocatorChangedListener extends EventListener {
    void locatorChanged(GFLocatorEvent e);
}
