package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdUtil;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;

/**
 * This class is used to create buttons with drawn images rather than with text
 * labels.
 * The {@link #drawButtonImage(Graphics)} function must be implemented
 * to draw the button image.
 * All other features are the same as those of NdButton.
 */
public abstract class NdImageButton extends NdButton
{
   public static final String VERSION_ID = "$Revision$";

   /**
    * Used to create a buffered image for the button. This method
    * gathers together all the subcomponents in their correct
    * relationships.
    */
   private Image createButtonImage()
   {
      // Draw the button image into an image for quick redraw:
      Rectangle innerRect = NdUtil.getInnerBorderRectangle(getBounds(),
            3, getBorderThickness());

      // Can't have bitmap images of zero width or height:
      Image buttonImage = null;

      // A width or height of zero or less leaves the image null instead of calling createImage.
      if ((innerRect.width > 0) && (innerRect.height > 0))
      {
         buttonImage = createImage(innerRect.width, innerRect.height);
      }

      // createImage also returns null while the component is not displayable, so this check is
      // needed even for a positive size.
      if (buttonImage != null)
      {
         Graphics bImageG = buttonImage.getGraphics();
         // Clipping to the image size keeps drawButtonImage within the inner rectangle.
         bImageG.setClip(0, 0, innerRect.width, innerRect.height);
         drawButtonImage(bImageG);
         bImageG.dispose();
      }

      // May be null; setImage then receives null.
      return buttonImage;
   }

   /**
    * Redraws the button image whenever the button is resized.
    */
   class RedrawOnResizeListener extends ComponentAdapter
      implements java.io.Serializable
   {
      /**
       * Handles component resize events to redraw the button image.
       * @param e the ComponentEvent that is dispatched.
       */
      public void componentResized(ComponentEvent e)
      {
         // Every resize rebuilds the image at the new inner size. Repaint-on-reshape is off, so
         // this is the only redraw a resize triggers.
         redrawButtonImage();
      }
   }

   /**
    * This method is used to redraw the button image. It actually recreates it
    * by calling createButtonImage().
    */
   protected synchronized void redrawButtonImage()
   {
      Image newImage = createButtonImage();
      setImage(newImage);
   }

   /**
    * Draw a (thick) line segment.
    */
   protected static void drawLine(Graphics g, Point p1, Point p2,
         int thickness)
   {
      // Thickness 1 or less, including zero or negative, draws a plain one-pixel line.
      if (thickness <= 1)
      {
         g.drawLine(p1.x, p1.y, p2.x, p2.y);
      }
      else
      {
         // For thicker lines, we have to fill a polygon.
         // Any rectangle can be described by four points,
         // going around either clockwise or counterclockwise.
         // We just need to figure out the points.

         int dx = p2.x - p1.x;
         int dy = p2.y - p1.y;

         // A zero-length segment has no direction, and the normal below would divide by a length
         // of zero.
         if ((dx == 0.0) && (dy == 0.0))
         {
            g.drawLine(p1.x, p1.y, p2.x, p2.y);
            return;
         }

         // Get the normal to the vector.
         double length = Math.sqrt(dx * dx + dy * dy);
         // Half-thickness offsets along the normal. For (0,0) to (10,0) with thickness 4: ax = 0
         // and ay = 2, giving corners (0,2), (10,2), (10,-2) and (0,-2).
         int ax = (int) Math.rint(thickness * dy / 2.0 / length);
         int ay = (int) Math.rint(thickness * dx / 2.0 / length);
         int[] xpoints = new int[4];
         int[] ypoints = new int[4];
         xpoints[0] = p1.x - ax;
         ypoints[0] = p1.y + ay;
         xpoints[1] = p2.x - ax;
         ypoints[1] = p2.y + ay;
         xpoints[2] = p2.x + ax;
         ypoints[2] = p2.y - ay;
         xpoints[3] = p1.x + ax;
         ypoints[3] = p1.y - ay;

         // Now we can fill the rectangle.
         g.fillPolygon(xpoints, ypoints, 4);
      }
   }

   /**
    * The constructor here sets the no repaint-on-reshape property.
    */
   public NdImageButton()
   {
      // When the button is resized, the image is redrawn by the resize
      // listener. That is why we need to turn off the automatic repaint
      // (redraw) when the button is resized:
      setRepaintOnReshape(false);
      // The image is first built on the first resize, which includes the initial sizing.
      addComponentListener(new RedrawOnResizeListener());
   }

   /**
    * Override this abstract method to draw the image that acts as the
    * surface of this button.
    */
   protected abstract void drawButtonImage(Graphics g);

}
