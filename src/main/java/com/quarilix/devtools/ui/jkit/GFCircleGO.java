/*
 * A circle graphic object. Its radius lives in its style, defaulting to 10, and its position is a
 * stored point that translation moves. It draws an optional shadow offset by the shadow depth,
 * then an optional fill and border, each skipped when its color is null. For labels it offers a
 * locator at the top or bottom centre of its display box, nudged 7 units in the sticker direction,
 * which depends on the orientation. Copies made for creation reset the point to the origin.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;

public class GFCircleGO extends GFGOBase {
  public static final String RADIUS_KEY = "circle.radius";

  private GF2DPoint center;

  public float getRadius() { return _style.getAsFloat(RADIUS_KEY, 10); }
  public void setRadius(float rad) { _style.set(RADIUS_KEY, rad); }

  protected String getSwapColorKey() { return "base.color.background"; }
  protected Color getDefaultSwapColor() { return DEF_BG_COL; }
  
  // TODO Optimize, lots of new object instantiation.
  public GFLocator getReferenceStickerLocator() {
    GFDisplayBoxLocator dbLoc;
    // Orientation 3 anchors at the bottom centre, and every other orientation at the top centre.
    if (getOrientation() == 3)
      dbLoc = GFDisplayBoxLocator.bottomCenterOf(this);
    else
      dbLoc = GFDisplayBoxLocator.topCenterOf(this);
    GF2DPoint direction = cardinalPoint(getStickerDirection());
    // The offset is the cardinal direction point scaled by 7.
    GF2DPoint nudge = direction.multiply(7);
    return new GFOffsetLocator(dbLoc, nudge);
  }

  public GFLocator getConcurrentStickerLocator() { return null; }

  public int getStickerDirection() {
    if (getOrientation() == 2)
      return 0;
    return 2;
  }

  /**
   * Orientations 0 and 1 share attachment 3, and any value outside 0 to 3 yields -1.
   */
  public int getStickerAttachment() {
    switch (getOrientation()) {
      case 0:
      case 1:
        return 3;
      case 2:
        return 2;
      case 3:
        return 1;
    }
    return -1;
  }

  public GF2DRectangle displayUnshadowedBox() {
    float rad = getRadius();
    float diameter = 2f * rad;
    // The stored point is used as the box's x and y. With radius 10 and center (5,5), the box is
    // 20 by 20 starting at (5,5).
    return new GF2DRectangle(center.x, center.y, diameter, diameter);
  }

  public boolean basicTranslate(float dx, float dy) {
    center = center.add(dx, dy);
    // Reports whether the object moved, so a zero translation returns false.
    return (dx != 0) || (dy != 0);
  }

  public void display(GFGraphics g) {
    GF2DRectangle box = displayUnshadowedBox();
    float depth = getShadowDepth();
    if (depth > 0) {
      g.setColor(getShadowColor());
      // The shadow is drawn first, so the fill covers all of it except the offset edge.
      g.fillOval(box.translateBy(depth, depth));
    }
    Color fill = getBackground();
    if (fill != null) {
      g.setColor(fill);
      g.fillOval(box);
    }
    Color outline = getBorderColor();
    float lineWidth = getBorderWidth();
    if (outline != null) {
      g.setColor(outline);
      // The border width is set only when there is an outline color to draw.
      g.setLineWidth(lineWidth);
      g.drawOval(box);
    }
  }

  private void initCenter() {
    this.center = new GF2DPoint(0, 0);
  }

  public GFCircleGO() { initCenter(); }

  protected GFGO copyForCreationInto(GFGO target) {
    super.copyForCreationInto(target);
    GFCircleGO circle = (GFCircleGO) target;
    circle.initCenter();
    return circle;
  }

  public GFGO copyForCreation() {
    GFGO target = new GFCircleGO();
    return copyForCreationInto(target);
  }
}
