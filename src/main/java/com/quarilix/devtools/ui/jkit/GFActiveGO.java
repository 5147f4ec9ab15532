/*
 * Callbacks for graphic objects that react to the mouse entering or leaving them.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.event.GFDrawingMouseEvent;

public interface GFActiveGO {
  public void mouseEntered(GFDrawingMouseEvent event);
  public void mouseExited(GFDrawingMouseEvent event);
}
