/*
 * Draws a connector line between a source locator and a destination locator that subclasses
 * supply, and keeps every drawing setting in a key-value style object, with each getter passing
 * its own default. layout() compares the locators' current targets with those it saw last time. A
 * target change, or a property change whose source is this line, sets needsReconnect. reconnect()
 * then drops the old connectors, rebuilds the point list for the current routing style, binds the
 * end and intermediate points to locators through connectors, and rebuilds the arrow; otherwise
 * layout only sends command 0 to the existing connectors. The geometry helpers find the segment
 * nearest to a point and project the point onto it.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.connect.GF2DFinalPointPlug;
import com.objectshare.gf.connect.GF2DIndexedPointPlug;
import com.objectshare.gf.connect.GFLocator;
import com.objectshare.gf.go.GFPolylineGO;
import com.objectshare.gf.go.lineend.GFLineEnd;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

public abstract class GFStyledPolylineGO extends GFPolylineGO
    implements PropertyChangeListener {
  /**
   * Holds every setting read below; an unset key yields the getter's default, such as black, width
   * 1, arrowed true or style STYLE_NEW_STRAIGHT.
   */
  protected GFStyle _style;

  // Style constants
  public final static int STYLE_STRAIGHT = 0;
  public final static int STYLE_STEP = 1;
  public final static int STYLE_ARCH = 2;
  public final static int STYLE_NEW_STRAIGHT = 3;

  // Keys
  public final static String COL_KEY = "line.color";
  public final static String DASH_KEY = "line.dashunit";
  public final static String WIDTH_KEY = "line.width";
  public final static String STYLE_KEY = "line.style";
  public final static String ORIENT_KEY = "line.orientation";
  public final static String ARROWED_KEY = "line.arrowed";
  public final static String ARROW_COL_KEY = "line.arrow.color";
  public final static String ARROW_WIDTH_KEY = "line.arrow.width";
  public final static String ARROW_LEN_KEY = "line.arrow.length";
  public final static String STEP_WEIGHT_KEY = "line.step.weight";
  public final static String MIN_STEP_KEY = "line.step.minwidth";
  public final static String ARCH_RATIO_KEY = "line.arch.ratio";
  public final static String MIN_ARCH_HEIGHT_KEY = "line.arch.minheight";

  public Color getLineColor() {
    return (Color) (_style.get(COL_KEY, Color.black));
  }

  public float getLineDashUnit() {
    return _style.getAsFloat(DASH_KEY, 0.0f);
  }

  public float getLineWidth() {
    return _style.getAsFloat(WIDTH_KEY, 1.0f);
  }

  @Override
  public void setLineColor(Color c) {
    // The value is recorded in the style so that getLineColor reads it back, and it is also handed
    // to the superclass, which draws with it.
    _style.set(COL_KEY, c);
    super.setLineColor(c);
  }

  public void setLineDashUnit(float unit) {
    _style.set(DASH_KEY, unit);
    // The dash pattern uses equal dash and gap lengths, so a unit of 4 gives {4, 4}.
    setLineDash(new float[] { unit, unit });
  }

  @Override
  public void setLineWidth(float w) {
    _style.set(WIDTH_KEY, w);
    super.setLineWidth(w);
  }

  public int getLineStyle() {
    return _style.getAsInt(STYLE_KEY, STYLE_NEW_STRAIGHT);
  }

  public int getOrientation() {
    return _style.getAsInt(ORIENT_KEY, 0);
  }

  /**
   * Only stores the value; reconnect reads it in initPolygon and constrainIntermediaryPoints,
   * where the route is rebuilt from it.
   */
  public void setLineStyle(int style) {
    _style.set(STYLE_KEY, style);
  }

  public void setOrientation(int orient) {
    _style.set(ORIENT_KEY, orient);
  }

  public boolean isArrowed() {
    return _style.getAsBoolean(ARROWED_KEY, true);
  }

  public Color getArrowColor() {
    return (Color) (_style.get(ARROW_COL_KEY, Color.black));
  }

  public float getArrowWidth() {
    return _style.getAsFloat(ARROW_WIDTH_KEY, 6.0f);
  }

  public float getArrowLength() {
    return _style.getAsFloat(ARROW_LEN_KEY, 11.0f);
  }

  /**
   * The arrow setters only store values; initArrow, run from reconnect, builds the line end from
   * them.
   */
  public void setArrowed(boolean b) {
    _style.set(ARROWED_KEY, b);
  }

  public void setArrowColor(Color c) {
    _style.set(ARROW_COL_KEY, c);
  }

  public void setArrowWidth(float w) {
    _style.set(ARROW_WIDTH_KEY, w);
  }

  public void setArrowLength(float l) {
    _style.set(ARROW_LEN_KEY, l);
  }

  public float getStepWeight() {
    return _style.getAsFloat(STEP_WEIGHT_KEY, 0.5f);
  }

  public float getMinimalStepWidth() {
    return _style.getAsFloat(MIN_STEP_KEY, 0.0f);
  }

  public void setStepWeight(float w) {
    _style.set(STEP_WEIGHT_KEY, w);
  }

  public void setMinimalStepWidth(float w) {
    _style.set(MIN_STEP_KEY, w);
  }

  public float getArchRatio() {
    return _style.getAsFloat(ARCH_RATIO_KEY, 0.0f);
  }

  public float getMinimalArchHeight() {
    return _style.getAsFloat(MIN_ARCH_HEIGHT_KEY, 0.0f);
  }

  public void setArchRatio(float r) {
    _style.set(ARCH_RATIO_KEY, r);
  }

  public void setMinimalArchHeight(float h) {
    _style.set(MIN_ARCH_HEIGHT_KEY, h);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() != this) {
      // The source of the event is some style, if
      // another polyline uses the same style, and
      // this condition is not tested, the two polylines
      // will be reconnected, even if they are not in the same place.
      return;
    }
    // This flag is read by layout, which rebuilds the connection on its next call.
    needsReconnect = true;
  }

  /**
   * Midpoint of the segment from point index to index + 1, so index must be below getNumPoints() -
   * 1.
   */
  public GF2DPoint getCenter(int index) {
    GF2DPoint p0 = polygon.points[index];
    GF2DPoint p1 = polygon.points[index + 1];
    return new GF2DPoint((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
  }

  public GF2DPoint getCenter() {
    // Picks the middle segment: 6 points give (6 - 1) / 2 = 2, the segment from point 2 to point
    // 3, and 3 points give segment 1.
    return getCenter((getNumPoints() - 1) / 2);
  }

  /**
   * Returns -1 when there are fewer than two points or every segment has zero length; on a tie the
   * earlier segment is kept, because only a strictly smaller distance replaces it.
   */
  public int getClosestSegment(GF2DPoint p) {
    int n = getNumPoints();
    if (n <= 1)
      return -1;
    int closest = -1;
    float minDist = 0;
    GF2DPoint[] points = polygon.points;
    for (int i = 0; i < n - 1; i++) {
      // Zero-length segments are skipped because getDistance divides by the squared segment
      // length.
      if (points[i].equals(points[i + 1]))
        continue;
      float dist = getDistance(p, points[i], points[i + 1]);
      if (closest == -1 || dist < minDist) {
        minDist = dist;
        closest = i;
      }
    }
    return closest;
  }

  /**
   * Returns the squared perpendicular distance from p to the infinite line through p1 and p2, not
   * clamped to the segment: ra and rb are the cross product scaled by vb and -va, so their sum of
   * squares over vsq squared reduces to cross squared over vsq. For p1 (0,0), p2 (10,0) and p
   * (5,3) the result is 9.
   */
  public float getDistance(GF2DPoint p, GF2DPoint p1, GF2DPoint p2) {
    float va = p2.x - p1.x;
    float vb = p2.y - p1.y;
    float vsq = va * va + vb * vb;
    float ra = (p.y - p1.y) * va * vb - (p.x - p1.x) * vb * vb;
    float rb = (p.x - p1.x) * va * vb - (p.y - p1.y) * va * va;
    return (ra * ra + rb * rb) / (vsq * vsq);
  }

  /**
   * Prevents the projection to be too close from an endpoint
   */
  public GF2DPoint getClosestProjection(GF2DPoint p, float minDistFromER) {
    // Returns p itself when no segment qualifies.
    int i = getClosestSegment(p);
    if (i == -1)
      return p;
    GF2DPoint[] points = polygon.points;
    return getProjection(p, points[i], points[i + 1], minDistFromER);
  }

  /**
   * Projects to the closest location on the p0-p1 segment, unless the segment
   * is too short, in which case the projection is the middle or the
   * projection would be to close to one end point, in which case the
   * projection is at the given distance from that endpoint.
   * 
   * @param p
   *          the point to project
   * @param p0
   *          one end point of the segment
   * @param p1
   *          the other end point of the segment
   * @param minDistFromEP
   *          the minimal distance from one end point to the responsed location
   */
  public GF2DPoint getProjection(GF2DPoint p, GF2DPoint p0, GF2DPoint p1,
                                 float minDistFromEP) {
    float va = p1.x - p0.x;
    float vb = p1.y - p0.y;
    float vsq = va * va + vb * vb;
    // Comparing squares avoids a square root; the midpoint is used when minDistFromEP is at least
    // half the segment length, such as 5 on a segment of length 10 (25 >= 100 / 4).
    if (minDistFromEP > 0 && minDistFromEP * minDistFromEP >= vsq / 4)
      return new GF2DPoint((p0.x + p1.x) / 2, (p0.y + p1.y) / 2); // not enough
    // space for
    // anything else
    float x = (p.x * va * va + p0.x * vb * vb + (p.y - p0.y) * va * vb) / vsq;
    float y = (p.y * vb * vb + p0.y * va * va + (p.x - p0.x) * va * vb) / vsq;
    if (minDistFromEP > 0) {
      // Clamps each coordinate separately to the segment shortened by minDistFromEP at both ends.
      // For p0 (0,0), p1 (10,0), a minimum of 2 and p (-3,4), x = -3 is raised to 2 and y stays 0,
      // giving (2,0).
      float scale = (float) (minDistFromEP / Math.sqrt(vsq));
      float dx = scale * (p1.x - p0.x);
      float dy = scale * (p1.y - p0.y);
      x = bound(x, p0.x + dx, p1.x - dx);
      y = bound(y, p0.y + dy, p1.y - dy);
    }
    return new GF2DPoint(x, y);
  }

  /**
   * Clamps value to the range spanned by x0 and x1 in either order, so bound(12, 8, 2) gives 8.
   */
  public static float bound(float value, float x0, float x1) {
    float min = Math.min(x0, x1);
    float max = Math.max(x0, x1);
    if (value < min)
      value = min;
    if (value > max)
      value = max;
    return value;
  }

  /**
   * Two-point polygon handed to the superclass constructor; reconnect replaces it with a polygon
   * built for the current style.
   */
  public static final GF2DPolygon segmentPolygon = new GF2DPolygon(new GF2DPoint(
      0, 0), new GF2DPoint(10, 10));

  public GFStyledPolylineGO() {
    super(segmentPolygon);
    _style = new GFStyle(this, this);
  }

  public abstract GFLocator getSourceLocator();

  public abstract GFLocator getDestinationLocator();

  /**
   * Each style starts with its intermediate points stacked on the two end points: 2 points for
   * straight, 3 for new straight, 4 for arch and 6 for step. The connectors created afterwards
   * move them, and an unknown style falls to the two-point default.
   */
  protected void initPolygon(GFLocator sl, GFLocator dl) {
    GF2DPoint[] newPoints = null;
    switch (getLineStyle()) {
      case STYLE_ARCH:
        newPoints = new GF2DPoint[4];
        newPoints[0] = newPoints[1] = sl.toPoint();
        newPoints[3] = newPoints[2] = dl.toPoint();
        break;
      case STYLE_NEW_STRAIGHT:
        newPoints = new GF2DPoint[3];
        newPoints[0] = sl.toPoint();
        newPoints[1] = newPoints[2] = dl.toPoint();
        break;
      case STYLE_STEP:
        newPoints = new GF2DPoint[6];
        GF2DPoint p1 = sl.toPoint();
        newPoints[2] = p1;
        newPoints[1] = p1;
        newPoints[0] = p1;
        GF2DPoint p2 = dl.toPoint();
        newPoints[3] = p2;
        newPoints[4] = p2;
        newPoints[5] = p2;
        break;
      case STYLE_STRAIGHT:
      default:
        newPoints = new GF2DPoint[2];
        newPoints[0] = sl.toPoint();
        newPoints[1] = dl.toPoint();
        break;
    }
    // Selection is dropped before the polygon is swapped and restored afterwards, so a selected
    // line stays selected across the change.
    boolean selected = isSelected();
    if (selected)
      unselect();
    setPolygon(new GF2DPolygon(newPoints));
    if (selected)
      select();
  }

  /**
   * Point 0 follows the source locator and the final point follows the destination locator.
   */
  protected void constrainEndPoints(GFLocator sl, GFLocator dl) {
    new GF2DQuickConnector(sl, new GF2DIndexedPointPlug(this, 0));
    new GF2DQuickConnector(dl, new GF2DFinalPointPlug(this));
  }

  protected abstract int getStyleNewStraightTooltipLimit();
  protected abstract int getStyleNewStraightHorizontalSeparation();
  protected abstract int getStyleNewStraightVerticalSeparation();

  /**
   * Relies on initPolygon having run for the same style, because the plug indexes come from
   * getNumPoints(). The first plug is at index 1 and the last at n - 2, which is 4 for step, 2 for
   * arch and 1 for new straight, where both plugs address the same point.
   */
  protected void constrainIntermediaryPoints(GFLocator sl, GFLocator dl) {
    int dir = getOrientation();
    boolean horiz = GFGOBase.isHorizontal(dir);
    int n = getNumPoints();
    // Each v plug and its h counterpart take the two flags in swapped order for the same index.
    GF2DPartialIndexedPointPlug vFirstPlug = new GF2DPartialIndexedPointPlug(
        this, 1, !horiz, horiz);
    GF2DPartialIndexedPointPlug vLastPlug = new GF2DPartialIndexedPointPlug(
        this, n - 2, !horiz, horiz);
    GF2DPartialIndexedPointPlug hFirstPlug = new GF2DPartialIndexedPointPlug(
        this, 1, horiz, !horiz);
    GF2DPartialIndexedPointPlug hLastPlug = new GF2DPartialIndexedPointPlug(
        this, n - 2, horiz, !horiz);
    switch (getLineStyle()) {
      case STYLE_STEP: {
        new GF2DQuickConnector(sl, vFirstPlug);
        new GF2DQuickConnector(dl, vLastPlug);
        int odir = GFGOBase.opposite(dir);
        // The destination-side locators use the opposite direction and weight 1 - w, so w = 0.3
        // gives the source side 0.3 and the destination side 0.7; mds is passed as both minimum
        // arguments.
        float w = getStepWeight();
        float mds = getMinimalStepWidth();
        GFStepCorrelatedLocator sl1 = new GFStepCorrelatedLocator(sl, dl, dir, w,
            mds, mds, true);
        GFStepCorrelatedLocator sl2 = new GFStepCorrelatedLocator(sl, dl, dir, w,
            mds, mds, false);
        GFStepCorrelatedLocator dl1 = new GFStepCorrelatedLocator(dl, sl, odir,
            1 - w, mds, mds, true);
        GFStepCorrelatedLocator dl2 = new GFStepCorrelatedLocator(dl, sl, odir,
            1 - w, mds, mds, false);
        new GF2DQuickConnector(sl1, hFirstPlug);
        new GF2DQuickConnector(dl2, hFirstPlug);
        new GF2DQuickConnector(sl2, hLastPlug);
        new GF2DQuickConnector(dl1, hLastPlug);
        // Points 2 and 3 follow only step locators; point 2 takes the same pair as point 1, and
        // point 3 the same pair as point 4.
        GF2DIndexedPointPlug hInterPlug1 = new GF2DIndexedPointPlug(this, 2);
        GF2DIndexedPointPlug hInterPlug2 = new GF2DIndexedPointPlug(this, 3);
        new GF2DQuickConnector(sl1, hInterPlug1);
        new GF2DQuickConnector(dl2, hInterPlug1);
        new GF2DQuickConnector(sl2, hInterPlug2);
        new GF2DQuickConnector(dl1, hInterPlug2);
        break;
      }
      case STYLE_ARCH:
        new GF2DQuickConnector(sl, hFirstPlug);
        new GF2DQuickConnector(dl, hLastPlug);
        float ratio = getArchRatio();
        float minHeight = getMinimalArchHeight();
        GFArchCorrelatedLocator sal = new GFArchCorrelatedLocator(sl, dl, dir,
            ratio, minHeight);
        GFArchCorrelatedLocator dal = new GFArchCorrelatedLocator(dl, sl, dir,
            ratio, minHeight);
        // Both intermediate points, 1 and 2, take both arch locators through the v plugs, while
        // the h plugs tie them to the end locators.
        new GF2DQuickConnector(sal, vFirstPlug);
        new GF2DQuickConnector(dal, vFirstPlug);
        new GF2DQuickConnector(sal, vLastPlug);
        new GF2DQuickConnector(dal, vLastPlug);
        break;
      case STYLE_NEW_STRAIGHT:
        getStyleNewStraightTooltipLimit();
        int hssep = getStyleNewStraightHorizontalSeparation();
        int vssep = getStyleNewStraightVerticalSeparation();
        GF2DPoint sli = sl.toPoint();
        GF2DPoint dli = dl.toPoint();
        float deltax = Math.abs(sli.x - dli.x);
        float deltay = Math.abs(sli.y - dli.y);

          // With a join target, point 1 takes the v part from the source and the h part from a
          // locator offset from the destination.
          if (dl.getTarget() instanceof NdJoinGOTag) {
            new GF2DQuickConnector(sl, vFirstPlug);
            float offsetX, offsetY;
            switch (dir) {
              case 0:
                // Integer arithmetic: an hssep of 20 gives 20 * 2 / 3 = 13, not 13.33.
                offsetX = hssep * 2 / 3;
                offsetY = deltay / 2;
                break;
              case 1:
                offsetY = vssep * 2 / 3;
                offsetX = deltax / 2;
                break;
              case 2:
                offsetX = hssep * 1 / 3;
                offsetY = deltay / 2;
                break;
              case 3:
                offsetX = deltax / 2;
                offsetY = vssep * 2 / 3;
                break;
              default:
                offsetX = deltax / 2;
                offsetY = deltay / 2;
                break;
            }
            // Only one offset is used: offsetX when the orientation is horizontal, offsetY
            // otherwise.
            GFNewCorrelatedLocator dl1 = new GFNewCorrelatedLocator(dl, horiz ? offsetX : offsetY, dir);
            new GF2DQuickConnector(dl1, hFirstPlug);
          } else {
            // A split source mirrors the join case with negated offsets, binding point 1 to the
            // destination and to an offset from the source.
            if (sl.getTarget() instanceof NdSplitGOTag) {
              new GF2DQuickConnector(dl, vLastPlug);
              float offsetX, offsetY;
              switch (dir) {
                case 0:
                  offsetX = -1 * (hssep * 2 / 3);
                  offsetY = deltay / 2;
                  break;
                case 1:
                  offsetX = deltax / 2;
                  offsetY = -1 * (vssep * 2 / 3);
                  break;
                case 2:
                  offsetX = -1 * (hssep * 1 / 3);
                  offsetY = deltay / 2;
                  break;
                case 3:
                  offsetX = deltax / 2;
                  offsetY = -1 * (vssep * 2 / 3);
                  break;
                default:
                  offsetX = deltax / 2;
                  offsetY = deltay / 2;
                  break;
              }
              GFNewCorrelatedLocator sl1 = new GFNewCorrelatedLocator(sl, horiz ? offsetX : offsetY, dir);
              new GF2DQuickConnector(sl1, hLastPlug);
            } else {
              // With neither tag, point 1 follows the source fully, so points 0 and 1 sit at the
              // source and point 2 at the destination.
              new GF2DQuickConnector(sl, new GF2DIndexedPointPlug(this, 1));
            }
          }
      // The new-straight case falls through to here and only breaks.
      case STYLE_STRAIGHT:
      default:
        break;
    }
  }

  /**
   * The same colour is passed for both colour arguments of the arrow.
   */
  protected GFLineEnd createArrowLineEnd(Color bger) {
    float arrowWidth = getArrowWidth();
    float lineWidth = getLineWidth();
    float arrowLength = getArrowLength();
    return GFGOStyledLineEnd.newArrow(arrowWidth, lineWidth, arrowLength, bger,
        bger);
  }

  protected GFLineEnd createArrowLineEnd() {
    return createArrowLineEnd(getArrowColor());
  }

  protected void initArrow() {
    // Sets line end -1 to an arrow, or to null when isArrowed is false.
    setLineEnd(-1, isArrowed() ? createArrowLineEnd() : null);
  }

  /**
   * Targets seen at the last layout, compared by identity; both start as null.
   */
  private GFGO lastSourceTarget;
  private GFGO lastDestinationTarget;

  public void layout() {
    GFGO st = getSourceLocator().getTarget();
    GFGO dt = getDestinationLocator().getTarget();
    // A target change forces a rebuild even when no style property has changed.
    if (st != lastSourceTarget || dt != lastDestinationTarget) {
      lastSourceTarget = st;
      lastDestinationTarget = dt;
      needsReconnect = true; 
    }
    if (needsReconnect)
      reconnect();
    else
      commandConnectors(0);
  }

  /**
   * Every connector must be a GF2DQuickConnector, otherwise the cast throws ClassCastException.
   */
  public void commandConnectors(int command) {
    Vector v = getConnectors();
    for (int i = 0; i < v.size(); i++)
      ((GF2DQuickConnector) (v.elementAt(i))).execute(command);
  }

  public void enableConnectors() {
    commandConnectors(1);
  }

  public void disableConnectors() {
    commandConnectors(2);
  }

  /**
   * Starts as true so that the first layout builds the geometry.
   */
  private boolean needsReconnect = true;
  
  public void reconnect() {
    // Old connectors are dropped first so that only the ones created below drive the new polygon.
    disconnectAllConnectors();
    GFLocator sl = getSourceLocator();
    GFLocator dl = getDestinationLocator();
    // initPolygon must come before the constraint calls, since they read the new point count;
    // straight lines skip the intermediate step because their two points are both end points.
    initPolygon(sl, dl);
    constrainEndPoints(sl, dl);
    int lineStyle = getLineStyle();
    if (lineStyle != STYLE_STRAIGHT)
      constrainIntermediaryPoints(sl, dl);
    initArrow();
    // Cleared only after the whole rebuild has finished.
    needsReconnect = false;
  }

}
