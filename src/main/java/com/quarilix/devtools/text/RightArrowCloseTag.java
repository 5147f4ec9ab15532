/*
 * Paints a close tag as a five-point right-pointing arrow, filled with the tag's normal or
 * selected color and given no outline. The points are cached in two arrays and recomputed only
 * when markDirty has set the stale flag or the top-left corner of the bounds has changed.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RightArrowCloseTag extends TextTag implements TextTag.CloseTag
   {
   @Override
   protected Color getBackgroundColor ()  { return EditorColors.buttonColor; }

   @Override
   protected Color getForegroundColor()   { return EditorColors.caret; }

   @Override
   protected Color getBorderColor()       { return EditorColors.background; }

   @Override
   protected Color getHighlightColor()    { return EditorColors.frame; }

   @Override
   protected void markDirty()             { pointsStale = true; }  // notify when points need recalculation

   private boolean pointsStale = false;

   private static final int POINT_COUNT = 5;
   private int[] xPoints = new int[POINT_COUNT];
   private int[] yPoints = new int[POINT_COUNT];

   /**
    * Insets the polygon one pixel inside the bounds. For example, x=10, y=20, width=20, height=12
    * give the points (11,21), (26,21), (29,26), (26,31) and (11,31), a flat left edge with the tip
    * at mid height. A change only in size is picked up after markDirty.
    */
   protected void updatePoints(Rectangle rcBounds)
      {
      int left = rcBounds.x + 1;
      int top = rcBounds.y + 1;
      if (pointsStale || xPoints[0] != left || yPoints[0] != top)
         {
         int width = rcBounds.width - 2;
         int height = rcBounds.height - 2;

         xPoints[0] = left;
         yPoints[0] = top;
         xPoints[1] = left + width - 3;
         yPoints[1] = top;
         // The tip lies on the right inner edge, halfway down. The two points beside it are three
         // pixels further left, which forms the slanted arrow head.
         xPoints[2] = left + width;
         yPoints[2] = top + height / 2;
         xPoints[3] = left + width - 3;
         yPoints[3] = top + height;
         xPoints[4] = left;
         yPoints[4] = top + height;

         pointsStale = false;
         }
      }

   @Override
   public void paintShape(Graphics g, Rectangle shapeRect, boolean highlight)
      {
      g.setColor(highlight ? getSelectedColor() : getColor());

      updatePoints(shapeRect);
      g.fillPolygon(xPoints, yPoints, POINT_COUNT);
      }
   }
