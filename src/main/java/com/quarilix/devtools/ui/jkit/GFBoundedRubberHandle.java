/*
 * A rubber-band handle whose dragged corner stays inside the union of the drawing's content bounds
 * in view coordinates and the visible viewport. Each drag clamps the mouse position to that area
 * and converts it back to world coordinates. It then stores the result as the corner, between
 * damage calls so the changed area is repainted.
 */
package com.quarilix.devtools.ui.jkit;

import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.tool.GFRubberHandle;

import java.awt.Rectangle;

public class GFBoundedRubberHandle extends GFRubberHandle {
  private GFBoundsProvider boundsProvider;

  public void processMouseDrag(GFDrawingMouseEvent e) {
    super.processMouseDrag(e);
    beginDamage();
    int winX = e.getViewX();
    int winY = e.getViewY();
    GFDrawingManager mgr = getManager();
    Rectangle windowBounds = mgr.worldToView(boundsProvider.getDrawingBounds());
    // The union lets the corner reach any visible spot even when the content is smaller than the
    // viewport.
    windowBounds = windowBounds.union(mgr.getViewPort());
    int minX = windowBounds.x;
    int maxX = minX + windowBounds.width;
    // Example: with minX 0 and width 500, a winX of 620 is clamped to 500.
    int boundedX = GFBoundedPanningGrabTool.bound(winX, minX, maxX);
    int minY = windowBounds.y;
    int maxY = minY + windowBounds.height;
    int boundedY = GFBoundedPanningGrabTool.bound(winY, minY, maxY);
    corner = getWorldViewTransform().view2World(boundedX, boundedY);
    // Drops the rectangle built from the previous corner.
    rubberbandRect = null;
    endDamage();
    e.setHandled(true);
  }

  /**
   * Draws the rubber band.
   */
  public void display(GFGraphics g) {
    // Only on a Sun 1.2 runtime is the box outlined directly with line width 0 in lineColor. Every
    // other runtime uses the inherited drawing.
    if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_SUN &&
        NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_12) {
      // Disregard line thickness on JDK 1.2
      g.setLineWidth(0f);
      g.setColor(lineColor);
      g.drawRect(displayBox());
    }
    else {
      super.display(g);
    }
  }

  public GFBoundedRubberHandle(GFBoundsProvider boundsProvider) {
    this.boundsProvider = boundsProvider;
  }
}
