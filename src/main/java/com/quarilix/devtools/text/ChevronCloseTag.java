/*
 * Paints a close tag as a six-point notched polygon, filled with the tag's normal or selected
 * color and then outlined in a second color that also depends on highlight. The points live in two
 * cached arrays that are rebuilt only when markDirty has set the stale flag or the top-left corner
 * of the bounds has moved. paintShape refreshes the points before each fill and draw.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ChevronCloseTag extends TextTag implements TextTag.CloseTag
   {
   @Override
   protected Color getBackgroundColor ()  { return EditorColors.buttonColor; }

   @Override
   protected Color getForegroundColor()   { return EditorColors.focusBackground; }

   @Override
   protected Color getBorderColor()       { return EditorColors.background; }

   @Override
   protected Color getHighlightColor()    { return EditorColors.border; }

   @Override
   protected void markDirty()             { pointsStale = true; }  // notify when points need recalculation

   private boolean pointsStale = false;

   private static final int POINT_COUNT = 6;
   private int[] xPoints = new int[POINT_COUNT];
   private int[] yPoints = new int[POINT_COUNT];

   /**
    * Insets the polygon one pixel inside the bounds. For example, bounds x=10, y=20, width=20,
    * height=12 give left 11, top 21, width 18 and height 10, so the points are (11,21), (26,21),
    * (29,26), (26,31), (11,31) and (14,26). Only the corner is compared, so a change in size alone
    * reaches the points only after markDirty.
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
         xPoints[2] = left + width;
         yPoints[2] = top + height / 2;
         xPoints[3] = xPoints[1];
         yPoints[3] = top + height;
         xPoints[4] = left;
         yPoints[4] = yPoints[3];
         // This point sits three pixels in from the left edge at half height, which cuts the notch
         // into the left side.
         xPoints[5] = left + 3;
         yPoints[5] = yPoints[2];

         pointsStale = false;
         }
      }

   @Override
   public void paintShape(Graphics g, Rectangle shapeRect, boolean highlight)
      {
      g.setColor(highlight ? getSelectedColor() : getColor());

      updatePoints(shapeRect);
      g.fillPolygon(xPoints, yPoints, POINT_COUNT);

      // The outline is drawn after the fill, so the border lies on top of the filled area.
      g.setColor(highlight ? EditorColors.pressedBorder : EditorColors.disabledText);

      g.drawPolygon(xPoints, yPoints, POINT_COUNT);
      }
   }
