/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect.event;

import com.objectshare.gf.connect.GFLocator;
import java.util.EventObject;

/** The point a locator gives has changed. */
public class GFLocatorEvent extends EventObject {
    public GFLocatorEvent(GFLocator locator) { super(locator); }
    public GFLocator getLocator() { return (GFLocator) getSource(); }
}
