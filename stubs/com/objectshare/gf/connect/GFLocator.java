/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.connect;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.connect.event.GFLocatorChangedListener;
import com.objectshare.gf.connect.event.GFLocatorEvent;

import java.util.Vector;

/**
 * A point defined relative to a graphic object, its target. Listeners hear when the point moves;
 * a locator watches its target only while someone listens to it.
 */
public abstract class GFLocator {
    private final Vector listeners = new Vector();

    public abstract GF2DPoint toPoint();
    public abstract GFGO getTarget();
    /** The same locator on another target. */
    public abstract GFLocator copyForTarget(GFGO target);

    public void addChangedListener(GFLocatorChangedListener l) {
        if (listeners.contains(l))
            return;
        listeners.addElement(l);
        if (listeners.size() == 1)
            listenToTarget();
    }
    public void removeChangedListener(GFLocatorChangedListener l) {
        if (listeners.removeElement(l) && listeners.isEmpty())
            unlistenToTarget();
    }

    protected void listenToTarget() {}
    protected void unlistenToTarget() {}

    protected void triggerChangedEvent() {
        GFLocatorEvent e = new GFLocatorEvent(this);
        Vector v = (Vector) listeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((GFLocatorChangedListener) v.elementAt(i)).locatorChanged(e);
    }
}
