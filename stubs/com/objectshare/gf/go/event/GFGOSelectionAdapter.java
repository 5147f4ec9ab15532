/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.go.event;

/** A selection listener that ignores every event; subclasses override what they need. */
public class GFGOSelectionAdapter implements GFGOSelectionListener {
    public void aboutToSelectGO(GFGOSelectingEvent event) {}
    public void goSelected(GFGOEvent event) {}
    public void aboutToUnselectGO(GFGOSelectingEvent event) {}
    public void goUnselected(GFGOEvent event) {}
    public void goDoubleClicked(GFGOEvent event) {}
    public void goNeedsMenu(GFGOMenuEvent event) {}
}
