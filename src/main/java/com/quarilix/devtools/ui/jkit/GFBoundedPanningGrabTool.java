package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFDrawingManager;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.tool.GFTool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Pans the view port by dragging but keeps it within the drawing bounds. Along an axis where the
 * content is no larger than the view port, the content is centred instead.
 */
public class GFBoundedPanningGrabTool extends GFTool {
  private GFBoundsProvider boundsProvider;
  private Point lastPoint;
  private int lastOffsetX;
  private int lastOffsetY;

  public Cursor getDefaultCursor() {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }


  protected void basicProcessMouseDown(GFDrawingMouseEvent event) {
    lastPoint = event.getViewLocation();
    // The offset advances only by the scroll actually applied. After a bound is hit, panning back
    // resumes only once the pointer returns to where scrolling stopped.
    lastOffsetX = lastPoint.x;
    lastOffsetY = lastPoint.y;
    event.setHandled(true);
  }

  /**
   * Bounds an integer between two values.
   * @param i  the integer
   * @param b1 desired lower bound on the integer
   * @param b2 desired upper bound on the integer
   */
  public static int bound(int i, int b1, int b2) {
    // The bounds may be given in either order.
    int min = Math.min(b1, b2);
    int max = Math.max(b1, b2);
    if (i < min)
      i = min;
    if (i > max)
      i = max;
    return i;
  }

  /**
   * Scrolls a drawing manager's view port while keeping it within some provided
   * bounds.
   * @param mgr the drawing manager
   * @param windowDX desired delta x (delta x in window coords)
   * @param windowDY desired delta y (delta y in window coords)
   * @param provider object that can provide a rectangular area representing the
   *   drawing's content.
   * @return point where the x and y are the adjusted windowDX and windowDY.
   *   Could differ from the request due to bounds checking.
   */
  public static Point scrollViewPort(GFDrawingManager mgr, int windowDX,
                                     int windowDY, GFBoundsProvider provider) {
    GF2DRectangle dBounds = provider.getDrawingBounds();
    Rectangle windowBounds = mgr.worldToView(dBounds);
    Rectangle viewPort = mgr.getViewPort();
    int adjustedDX, adjustedDY;
    // Wider content clamps the new view port x to [content x, content right minus port width]. For
    // content x=0, width 1000, a port 400 wide at x=100 and a drag of +150, -50 clamps to 0.
    if (viewPort.width < windowBounds.width) {
      int actualX = viewPort.x - windowDX;
      int minX = windowBounds.x;
      int maxX = minX + windowBounds.width - viewPort.width;
      adjustedDX = bound(actualX, minX, maxX);
    }
    else
      adjustedDX = windowBounds.x + windowBounds.width/2 - viewPort.width/2;
    if (viewPort.height < windowBounds.height) {
      int actualY = viewPort.y - windowDY;
      int minY = windowBounds.y;
      int maxY = minY + windowBounds.height - viewPort.height;
      adjustedDY = bound(actualY, minY, maxY);
    }
    else
      adjustedDY = windowBounds.y + windowBounds.height/2 - viewPort.height/2;
    // Turns the new origin back into a delta with the request's sign. This is both what the
    // manager is given and what is returned.
    int finalX = viewPort.x - adjustedDX;
    int finalY = viewPort.y - adjustedDY;
    mgr.scrollViewPort(finalX, finalY);
    return new Point(finalX, finalY);
  }

  public void basicProcessMouseDrag(GFDrawingMouseEvent event) {
    int x = event.getViewX();
    int y = event.getViewY();
    Point vector = scrollViewPort(getManager(), x - lastOffsetX,
                                  y - lastOffsetY, boundsProvider);
    lastOffsetX += vector.x;
    lastOffsetY += vector.y;
    event.setHandled(true);
  }

  public GFBoundedPanningGrabTool(GFBoundsProvider boundsProvider) {
    this.boundsProvider = boundsProvider;
  }
}
