/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import java.util.EventListener;

/** Hears that a graphic object needs to be drawn again. */
public interface GFGODamageListener extends EventListener {
    void goDamaged(GFGOEvent event);
}
