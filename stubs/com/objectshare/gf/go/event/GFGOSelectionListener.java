/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

import java.util.EventListener;

/** Hears selection, double clicks and menu requests of graphic objects. */
public interface GFGOSelectionListener extends EventListener {
    void aboutToSelectGO(GFGOSelectingEvent event);
    void goSelected(GFGOEvent event);
    void aboutToUnselectGO(GFGOSelectingEvent event);
    void goUnselected(GFGOEvent event);
    void goDoubleClicked(GFGOEvent event);
    void goNeedsMenu(GFGOMenuEvent event);
}
