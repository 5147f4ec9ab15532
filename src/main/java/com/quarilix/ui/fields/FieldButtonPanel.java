/*
 * Lays out two buttons, a ChevronButton as primary and a CrossButton as secondary, in a two-cell
 * GridLayout that the orientation setting rearranges and the color mode recolors. Preferred,
 * minimum and maximum size all come from one calculation based on the control parent's preferred
 * control height, so once a parent is set the panel has a single fixed size. setOrientation and
 * setColorMode reuse the same two button instances, and each does nothing when given its current
 * value.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;

public class FieldButtonPanel extends Container
{
   /**
    * Supplies the preferred control height; while it is null, sizing falls back to the Container
    * default.
    */
   private NdFieldControlParent controlParent;
   /**
    * 0 vertical, 1 reverse vertical, 2 horizontal, 3 reverse horizontal; starts at 0, which
    * matches the grid and button order built by the constructor.
    */
   private int orientation = 0;

   /**
    * 0 uses the system control text color and 1 uses green and red; starting at 0 means a first
    * setColorMode(0) changes nothing.
    */
   private int colorMode = 0;
   private ChevronButton primaryButton;
   private CrossButton secondaryButton;
   public static final String revision = "$Revision$";
   public FieldButtonPanel()
   {
      super();

      // Two rows and one column with the primary button on top, the layout orientation 0
      // describes.
      setLayout(new GridLayout(2, 1, 0, 0));

      primaryButton = new ChevronButton();
      primaryButton.setFocusBlocked(true);
      add(primaryButton);

      secondaryButton = new CrossButton();
      secondaryButton.setFocusDisabled(true);
      add(secondaryButton);
   }



   /**
     * Determine size from current control, if available.
     *
     */
   @Override
   public synchronized Dimension getPreferredSize()
   {
      Dimension prefSize = null;
   
      if (controlParent != null)
      {
         int height = controlParent.getPreferredControlHeight();
         // Vertical layouts are half as wide as high; for height 21, Math.rint(10.5) rounds half
         // to even and gives width 10.
         int width  = (int) Math.rint(height / 2.0);
   
         switch (orientation)
         {
            //horizontal orientations
            case 2:
            case 3:
               // Horizontal layouts are twice as wide as high, e.g. height 20 gives width 40.
               width = (int) Math.rint(height * 2.0);
               break;
         }
   
         prefSize = new Dimension(width, height);
      }
      else
      {
         prefSize = super.getPreferredSize();
      }
   
      return prefSize;
   }



   @Override
   public Dimension getMinimumSize()
   {
      // Minimum, maximum and preferred sizes are equal, so a layout manager that honours them can
      // neither stretch nor shrink the panel.
      return getPreferredSize();
   }



   @Override
   public Dimension getMaximumSize()
   {
      return getPreferredSize();
   }



   public synchronized void setControlParent(NdFieldControlParent parent)
   {
      // Does not invalidate the panel, so a new parent's height takes effect at the next layout
      // pass.
      controlParent = parent;
   }



   public NdButton getPrimaryButton()
   {
      return primaryButton;
   }



   public NdButton getSecondaryButton()
   {
      return secondaryButton;
   }



   public synchronized void setOrientation(int newOrientation)
   {
      if (orientation != newOrientation)
      {
         orientation = newOrientation;
         // Both buttons are removed and re-added so the grid fills in the new order; a value
         // outside 0 to 3 is stored but re-adds no button.
         removeAll();
   
         // The cast relies on the GridLayout installed by the constructor still being the layout.
         GridLayout grid = (GridLayout) getLayout();
   
         switch (orientation)
         {
            //vertical
            case 0:
            {
               grid.setRows(2);
               grid.setColumns(1); 
               add(primaryButton);
               add(secondaryButton);
               break;
            }   
            //reverse vertical
            case 1:
            {
               grid.setRows(2);
               grid.setColumns(1); 
               add(secondaryButton);
               add(primaryButton);
               break;
            }   
            //horizontal
            case 2:
            {
               grid.setRows(1);
               grid.setColumns(2); 
               add(primaryButton);
               add(secondaryButton);
               break;
            }   
            //reverse horizontal
            case 3:
            {
               grid.setRows(1);
               grid.setColumns(2); 
               add(secondaryButton);
               add(primaryButton);
               break;
            }   
         }
   
         // Marks the layout invalid so the new grid is applied on the next validate.
         invalidate();
      }
   }



   public int getOrientation()
   {
      return orientation;
   }



   public synchronized void setColorMode(int colorState)
   {
      if (colorMode != colorState)
      {
         colorMode = colorState;
   
         // Only foreground colors change; a value other than 0 or 1 is stored but leaves the
         // colors as they were.
         switch (colorMode)
         {
            //no color
            case 0:
            {
               primaryButton.setForeground(SystemColor.controlText);
               secondaryButton.setForeground(SystemColor.controlText);
               break;
            }   
            //positive/negative colors
            case 1:
            {
               primaryButton.setForeground(Color.green);
               secondaryButton.setForeground(Color.red);
               break;
            }   
         }
      }
   }



   public int getColorMode()
   {
      return colorMode;
   }
}
