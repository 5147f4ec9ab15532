/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.base.event;

import java.util.EventListener;

/** Hears that the selection of a drawing manager changed. */
public interface GFDrawingSelectListener extends EventListener {
    void drawingSelectionChanged(GFDrawingEvent event);
}
