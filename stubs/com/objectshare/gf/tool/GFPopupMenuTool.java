/*
 * Stand-in for the 2D graphics framework (graphic objects, geometry, connections, tools) that the
 * ruleflow and diagram editors draw with; the real library can't be had. Draws through Java2D.
 */
package com.objectshare.gf.tool;

import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.tool.event.GFPopupMenuToolEvent;
import com.objectshare.gf.tool.event.GFPopupMenuToolListener;

import java.util.Vector;

/** Asks its listeners for a context menu when the popup button goes down. */
public class GFPopupMenuTool extends GFTool {
    private final Vector listeners = new Vector();

    public GFPopupMenuTool() {}

    public void addPopupMenuToolListener(GFPopupMenuToolListener l) { listeners.addElement(l); }
    public void removePopupMenuToolListener(GFPopupMenuToolListener l) { listeners.removeElement(l); }

    protected void basicProcessMouseDown(GFDrawingMouseEvent event) {
        if (!event.isPopupDown())
            return;
        GFPopupMenuToolEvent e = new GFPopupMenuToolEvent(this, event);
        Vector v = (Vector) listeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((GFPopupMenuToolListener) v.elementAt(i)).toolNeedsMenu(e);
        event.setHandled(true);
    }
}
