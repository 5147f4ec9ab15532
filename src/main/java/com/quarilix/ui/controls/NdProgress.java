package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <code>NdProgress</code> is a display that shows the
 * progress of a block of code or function.  It has two different
 * styles (see the <code>MeterStyle</code> property): a single bar
 * or a row of boxes. It also displays percentages. To show percentages,
 * the  NdProgress must be set to its "bar" style.
 */
public class NdProgress extends NdControl
{
   public static final String VERSION_ID = "$Revision$";

   /**
    * <code>NdProgress</code> should use a thick bar.
    * @see #setMeterStyle
    * @see #getMeterStyle
    */
   public final static int METER_BAR = 0;

   /**
    * <code>NdProgress</code> should use boxes.
    * Boxes are filled in proportion to the meter value.
    * @see #setMeterStyle
    * @see #getMeterStyle
    */
   public final static int METER_BOXES = 1;

   /**
    * Constructs a new <code>NdProgress</code> object.
    */
   public NdProgress()
   {
      super();
      // Every property lives in this state object: the style in minimum, the complete value in
      // maximum, the percentage flag in wrap, the shadow thickness in step, plus value and
      // numBoxes.
      state = new RangeModelState();
   }

   /**
    * Sets the maximum progress value.  The meter value specifies
    * the amount of progress that has occurred, and the
    * complete value specifies the end point --- full, completed --- progress.
    *
    * @param maxProgress the maximum progress value
    */
   public synchronized void setCompleteValue(int maxProgress)
   {
      ((RangeModelState) state).maximum = maxProgress;
      // Each setter calls stateChanged after writing its field, so the control reacts to every
      // single change.
      stateChanged();
   }

   /**
    * Returns the maximum progress value.
    *
    * @return the maximum progress value
    */
   public int getCompleteValue()
   {
      return ((RangeModelState) state).maximum;
   }

   /**
    * Sets the meter style.
    *
    * @param style the meter style: METER_BAR or METER_BOXES
    * @see #METER_BAR
    * @see #METER_BOXES
    */
   public synchronized void setMeterStyle(int style)
   {
      ((RangeModelState) state).minimum = style;
      stateChanged();
   }

   /**
    * Returns the meter style.
    *
    * @return the meter style
    */
   public int getMeterStyle()
   {
      return ((RangeModelState) state).minimum;
   }

   /**
    * Sets the current meter value.
    *
    * @param v the current progress made
    */
   public synchronized void setMeterValue(int v)
   {
      ((RangeModelState) state).value = v;
      stateChanged();
   }

   /**
    * Returns the current meter value.
    *
    * @return the current progress made
    */
   public int getMeterValue()
   {
      return ((RangeModelState) state).value;
   }

   /**
    * Returns the number of boxes to be drawn in METER_BOXES style.
    *
    * @return the number of boxes
    */
   public int getNumBoxes()
   {
      return ((RangeModelState) state).numBoxes;
   }

   /**
    * Sets the number of boxes to be drawn in METER_BOXES style.
    *
    * @param numBoxes the number of boxes to be drawn
    */
   public synchronized void setNumBoxes(int numBoxes)
   {
      ((RangeModelState) state).numBoxes = numBoxes;
      stateChanged();
   }

   /**
    * Returns whether percentage value is displayed in the "bars"
    * when in METER_BAR style.
    *
    * @return true if percentage value is to be shown in "bars"
    */
   public boolean getShowPercentage()
   {
      return ((RangeModelState) state).wrap;
   }

   /**
    * Sets whether percentage value is displayed in the "bars"
    * when in METER_BAR style.
    *
    * @param setting true if you would like to show percentage value
    */
   public synchronized void setShowPercentage(boolean setting)
   {
      ((RangeModelState) state).wrap = setting;
      stateChanged();
   }

   /**
    * Returns the shadow thickness.
    *
    * @return the thickness of the the shadow
    */
   public int getShadowThickness()
   {
      return ((RangeModelState) state).step;
   }

   /**
    * Sets the shadow thickness.
    *
    * @param v the thickness of the shadow
    */
   public synchronized void setShadowThickness(int v)
   {
      ((RangeModelState) state).step = v;
      stateChanged();
   }

   /**
    * Returns the default font for an <code>NdProgress</code>, which is bold.
    *
    * @return the default font
    */
   protected Font getDefaultFont()
   {
      return NdUtil.getDefaultBoldFont();
   }

   /**
    * Returns the default, preferred size for an <code>NdProgress</code>.
    *
    * @return the default, preferred size
    */
   public Dimension getDefaultPreferredSize()
   {
      // The default is 20 pixels wide and 120 pixels high.
      return new Dimension(20, 120);
   }

   /**
    * Draws a string at a given location, using this
    * <SPAN CLASS='type'>NdProgress</SPAN>'s background color for the part
    * of the text within the rectangle <CODE>cr</CODE>, and using
    * the foreground color for the part within the rectangle <CODE>er</CODE>.
    * The string is printed at coordinates
    * <CODE>(x, y)</CODE>.
    */
   private void drawTextClipped(Graphics g, String str, int x, int y, Rectangle cr, Rectangle er)
   {
      if (str == null)
      {
         return;
      }

      FontMetrics fm = g.getFontMetrics(getFont());

      // The text is drawn twice with different clips. It shows in the background color over the
      // filled part and in the foreground color over the empty part, so it contrasts with both.
      if ((cr.width > 0) && (cr.height > 0))
      {
         g.setColor(getBackground());
         // Drawing through a copy keeps the clip off g; the color set on g stays changed.
         Graphics cg = g.create();
         // Restrict drawing to the filled part:
         cg.clipRect(cr.x, cr.y, cr.width, cr.height);
         // y is the top of the text, so the ascent is added to reach the baseline.
         cg.drawString(str, x, (y + fm.getAscent()));
         cg.dispose();
      }

      // Draw the part over the unfilled rectangle in the
      // foreground color.
      if ((er.width > 0) && (er.height > 0))
      {
         g.setColor(getForeground());
         Graphics eg = g.create();
         // Restrict drawing to the unfilled part:
         eg.clipRect(er.x, er.y, er.width, er.height);
         eg.drawString(str, x, (y + fm.getAscent()));
         eg.dispose();
      }
   }

   /**
    * Returns the width and height of the given string, in the given font.
    * If either the font or string is null, this returns null.
    */
   private Dimension measureText(Graphics g, Font f, String s)
   {
      if ((f == null) || (s == null))
      {
         return null;
      }

      FontMetrics fm = g.getFontMetrics(f);

      return new Dimension(fm.stringWidth(s), fm.getHeight());
   }

   /**
    * Draws the boxes when the meter is in box style.  (Utility method for
    * the draw function.)
    */
   private void drawBoxes(Graphics g, Rectangle bounds)
   {
      // Space around the inside of each box:
      final int space = 1;

      int eachBox = getNumBoxes();
      // Held as long so that boxes * value and width * value do not overflow int.
      long progressValue = getMeterValue();
      long progressMax = getCompleteValue();

      // Skip drawing if the boxes don't fit:
      if ((eachBox * space * 2) > bounds.width)
      {
         return;
      }

      int count;
      // A complete value of zero or less fills no boxes and avoids dividing by zero. With 10
      // boxes, value 35 and maximum 100, 3 boxes are filled.
      if (getCompleteValue() > 0)
      {
         count = (int) ((eachBox * progressValue) / progressMax);
      }
      else
      {
         count = 0;
      }

      int start, end = 0;
      // The end of the previous one is the beginning
      // of the next one.
      for (int i = 0; i < eachBox; i++)
      {
         if (i < count)
         {
            g.setColor(getForeground());
         }
         else
         {
            g.setColor(getBackground());
         }

         start = end;

         // The last box runs to the full width and absorbs the rounding. A width of 100 with 3
         // boxes gives box ends at 33, 66 and 100.
         if (i == (eachBox - 1))
         {
            end = bounds.width;
         }
         else
         {
            end = (bounds.width * (i + 1)) / eachBox;
         }
         // The fill is inset by space on every side.
         g.fillRect(bounds.x + start + space, bounds.y + space,
               end - start - (space * 2), bounds.height - (space * 2));
         g.setColor(getBackground());
         // The background-colored outline separates neighbouring boxes.
         NdUtil.drawRectangle(g, bounds.x + start, bounds.y,
               end - start, bounds.height, space);
      }
   }

   /**
    * Draws the single moving bar when the meter is in bar style.  (Utility
    * method for the draw function.)
    */
   private void drawBar(Graphics g, Rectangle bounds)
   {
      long progressValue = getMeterValue();
      long progressMax = getCompleteValue();
      int progressEndX;
      if (getCompleteValue() > 0)
      {
         // A width of 200, value 30 and maximum 120 give a filled width of 50.
         progressEndX = (int) ((bounds.width * progressValue) / progressMax);
      }
      else
      {
         progressEndX = 0;
      }

      Rectangle fillRect = new Rectangle();
      fillRect.x = bounds.x;
      fillRect.y = bounds.y;
      fillRect.width = progressEndX;
      fillRect.height = bounds.height;

      g.setColor(getForeground());
      g.fillRect(fillRect.x, fillRect.y, fillRect.width, fillRect.height);

      // The rest of the bar is painted in the background color, so no separate clear is needed.
      Rectangle eraseRect = new Rectangle();
      eraseRect.x = bounds.x + progressEndX;
      eraseRect.y = bounds.y;
      eraseRect.width = bounds.width - progressEndX;
      eraseRect.height = bounds.height;

      g.setColor(getBackground());
      g.fillRect(eraseRect.x, eraseRect.y, eraseRect.width, eraseRect.height);

      int percent;
      if (getCompleteValue() > 0)
      {
         // Truncated, not rounded; 30 of 120 shows "25%".
         percent = (int) ((100 * progressValue) / progressMax);
      }
      else
      {
         percent = 0;
      }

      String s = percent + "%";

      Dimension d = measureText(g, getFont(), s);
      // Without a font, the percentage is not drawn even when it is enabled.
      if (d == null)
      {
         return;
      }

      int x = d.width;
      int y = d.height;
      if (getShowPercentage() == true)
      {
         // The text is centered in the bar. The fill and erase rectangles make it change color at
         // the bar's edge.
         drawTextClipped(g, s, bounds.x + (bounds.width / 2) - (x / 2),
               bounds.y + (bounds.height / 2) - (y / 2),
               fillRect, eraseRect);

      }
   }

   /**
    * The method used to draw the NdProgress control.
    * @param g the Graphics object to use for drawing
    */
   public void draw(Graphics g, Rectangle clip)
   {
      // Drawn in local coordinates, with the origin at (0,0) and the control's own size.
      Rectangle drawingBounds = new Rectangle(getSize());

      // Draw the bar size adjusted from inside the shadows...
      int shadowThickness = getShadowThickness();
      // Inset by the shadow on every side; 20x120 with a shadow of 2 gives 16x116 at (2,2).
      Rectangle innerRect =
            new Rectangle(drawingBounds.x + shadowThickness,
            drawingBounds.y + shadowThickness,
            drawingBounds.width -
            (shadowThickness * 2),
            drawingBounds.height -
            (shadowThickness * 2));

      // Any other style draws nothing inside, only the focus marquee and the border.
      if (getMeterStyle() == METER_BAR)
      {
         drawBar(g, innerRect);
      }
      else if (getMeterStyle() == METER_BOXES)
      {
         drawBoxes(g, innerRect);
      }

      // Draw the highlight if needed...
      if (isControlInFocus())
      {
         drawMarquee(g, innerRect.x, innerRect.y, innerRect.width, innerRect.height,
               Color.black, Color.lightGray);
      }

      // Draw the border...
      drawBorder(g, drawingBounds, 4,
            shadowThickness, Color.lightGray);
   }

   /**
    * Paints the control immediately, if it is showing and a graphics
    * context is available.
    */
   public void updateDisplay()
   {
      // A control that is not showing is skipped, and so is one that has no graphics context.
      if (!isShowing())
      {
         return;
      }

      Graphics g = getGraphics();
      if (g == null)
      {
         return;
      }

      paint(g);
      // The context came from getGraphics, so it is disposed here.
      g.dispose();
   }
}
