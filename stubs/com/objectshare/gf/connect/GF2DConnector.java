/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GF2DGraphicObject;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.connect.event.GFLocatorChangedListener;
import com.objectshare.gf.connect.event.GFLocatorEvent;

/**
 * Keeps a plug at a locator: whenever the locator's point moves, the plug moves its target there.
 * The connector is registered with the plug's target, which can list and drop its connectors.
 */
public class GF2DConnector implements GFLocatorChangedListener {
    protected GFLocator locator;
    protected GF2DPlug plug;

    public GF2DConnector(GFLocator locator, GF2DPlug plug) {
        this.locator = locator;
        this.plug = plug;
        connect();
    }

    public GFLocator getLocator() { return locator; }
    public GF2DPlug getPlug() { return plug; }

    public void connect() {
        locator.addChangedListener(this);
        GFGO target = plug.getTarget();
        if (target instanceof GF2DGraphicObject)
            ((GF2DGraphicObject) target).addConnector(this);
    }
    public void disconnect() {
        locator.removeChangedListener(this);
        GFGO target = plug.getTarget();
        if (target instanceof GF2DGraphicObject)
            ((GF2DGraphicObject) target).removeConnector(this);
    }

    public void locatorChanged(GFLocatorEvent e) { plug.setPoint(locator.toPoint()); }
}
