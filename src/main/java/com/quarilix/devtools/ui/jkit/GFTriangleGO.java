/*
 * Draws a filled, bordered triangle sized from a single height setting, centered on a movable
 * point and pointing along its orientation. Its box is height wide and side tall for horizontal
 * orientations, and the reverse otherwise. display derives the three vertices from that box and
 * paints the shadow, then the fill, then the border, reusing one vertex array across calls.
 */
package com.quarilix.devtools.ui.jkit;

import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;

/**
 * Triangle graphic object, pointing along its orientation.
 */
public class GFTriangleGO extends GFGOBase {
  public final static String TRIA_HEIGHT_KEY = "triangle.height";
  public final static String TIP_BASE_KEY = "triangle.tipbeforebase";

  /**
   * Side length per unit of height: the default height of 20 gives a side of about 23.09.
   */
  public final static float SIDE_OVER_HEIGHT = 1.1547005f;

  public float getTriangleHeight() {
    return _style.getAsFloat(TRIA_HEIGHT_KEY, 20);
  }

  public boolean isTipBeforeBase() {
    return _style.getAsBoolean(TIP_BASE_KEY, true);
  }

  public void setTriangleHeight(float height) {
    _style.set(TRIA_HEIGHT_KEY, height);
  }

  public void setTipBeforeBase(boolean tipBeforeBase) {
    _style.set(TIP_BASE_KEY, tipBeforeBase);
  }

  @Override
  protected String getSwapColorKey() {
    return "base.color.background";
  }

  @Override
  protected Color getDefaultSwapColor() {
    return DEF_BG_COL;
  }

  public float getTriangleSide() {
    return SIDE_OVER_HEIGHT * getTriangleHeight();
  }

  /**
   * A horizontal orientation puts the height along x, so height 20 gives a box about 20 by 23.09;
   * otherwise the two values swap.
   */
  public float getWidth() {
    float height = getTriangleHeight();
    float side = getTriangleSide();
    return isHorizontal(getOrientation()) ? height : side;
  }

  public float getHeight() {
    float height = getTriangleHeight();
    float side = getTriangleSide();
    return isHorizontal(getOrientation()) ? side : height;
  }

  /**
   * The only geometry kept per instance: basicTranslate moves center, and display refills
   * vertices.
   */
  private GF2DPoint center;
  private GF2DPoint[] vertices;

  @Override
  public GF2DRectangle displayUnshadowedBox() {
    float width = getWidth();
    float height = getHeight();
    return new GF2DRectangle(center.x - width / 2, center.y - height / 2,
        width, height);
  }

  public boolean basicTranslate(float dx, float dy) {
    center = center.add(dx, dy);
    // Reports whether the triangle moved, which is false for a zero offset.
    return dx != 0 || dy != 0;
  }

  @Override
  public GFLocator getReferenceStickerLocator() {
    int direction = getOrientation();
    if (isHorizontal(direction))
      return direction == 0 ? GFDisplayBoxLocator
          .rightTopOf(this) : GFDisplayBoxLocator.leftTopOf(this);
    else
      return GFDisplayBoxLocator.leftTopOf(this);
  }

  @Override
  public GFLocator getConcurrentStickerLocator() {
    return null;
  }

  @Override
  public int getStickerDirection() {
    // Orientation 2 gives direction 0; every other orientation gives 2.
    return getOrientation() == 2 ? 0 : 2;
  }

  @Override
  public int getStickerAttachment() {
    switch (getOrientation()) {
    case 0:
    case 1:
      return 3;
    case 2:
      return 2;
    case 3:
      return 1;
    default:
      return -1;
    }
  }

  public void display(GFGraphics g) {
    GF2DRectangle box = displayUnshadowedBox();
    int direction = getOrientation();
    // With the default tip-before-base setting, the vertices are laid out for the opposite
    // direction.
    if (isTipBeforeBase())
      direction = opposite(direction);
    // A direction outside 0 to 3 matches no case and keeps the previous vertices, which are all
    // the center point after resetGeometry.
    switch (direction) {
    case 0:
      // vertices[0] is the tip at the middle of one box side, and the other two are the corners of
      // the facing side; direction 0 puts the tip at the right center.
      vertices[0] = box.rightCenter();
      vertices[1] = box.leftTop();
      vertices[2] = box.leftBottom();
      break;
    case 1:
      vertices[0] = box.bottomCenter();
      vertices[1] = box.rightTop();
      vertices[2] = box.leftTop();
      break;
    case 2:
      vertices[0] = box.leftCenter();
      vertices[1] = box.rightBottom();
      vertices[2] = box.rightTop();
      break;
    case 3:
      vertices[0] = box.topCenter();
      vertices[1] = box.leftBottom();
      vertices[2] = box.rightBottom();
      break;
    }
    GF2DPolygon poly = new GF2DPolygon(vertices);
    float shadowDepth = getShadowDepth();
    // The shadow is the same polygon offset by shadowDepth on both axes, painted first so that the
    // fill and border cover it.
    if (shadowDepth > 0) {
      g.setColor(getShadowColor());
      g.fillPolygon(poly.translateBy(shadowDepth, shadowDepth));
    }
    Color bgrd = getBackground();
    if (bgrd != null) {
      g.setColor(bgrd);
      g.fillPolygon(poly);
    }
    Color borderColor = getBorderColor();
    float borderWidth = getBorderWidth();
    if (borderColor != null) {
      g.setColor(borderColor);
      g.setLineWidth(borderWidth);
      g.drawLine(vertices[0], vertices[1]);
      g.drawLine(vertices[1], vertices[2]);
      g.drawLine(vertices[2], vertices[0]);
    }
  }

  private void resetGeometry() {
    center = new GF2DPoint(0, 0);
    // All three vertices start at the same point.
    vertices = new GF2DPoint[] { center, center, center };
  }

  public GFTriangleGO() {
    resetGeometry();
  }

  @Override
  protected GFGO copyForCreationInto(GFGO copy) {
    super.copyForCreationInto(copy);
    ((GFTriangleGO) copy).resetGeometry();
    return copy;
  }

  public GFGO copyForCreation() {
    return copyForCreationInto(new GFTriangleGO());
  }

}
