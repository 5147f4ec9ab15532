/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool.event;

import java.util.EventListener;

/** Shows the context menu a popup tool asks for. */
public interface GFPopupMenuToolListener extends EventListener {
    void toolNeedsMenu(GFPopupMenuToolEvent event);
}
