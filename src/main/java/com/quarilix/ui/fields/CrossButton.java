package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdImageButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 *  A small button with a cross drawn on it. The cross is drawn in the
 *  foreground color of the button, over its background color.
 */
public class CrossButton extends NdImageButton
{
    public static final String revision = "$Revision$";

/*
**  Fields
*/
    private boolean focusDisabled;

/*
**  Overrides
*/
    /**
    *   Fills the button image with the background color and draws the
    *   cross, scaled to the clip bounds, in the foreground color.
    */
    @Override
    protected void drawButtonImage(Graphics g)
    {
        //
        //  Fill the background of the button image
        //
        g.setColor(getBackground());
        // The fill and the cross both use the clip bounds, not the component size, so the cross is
        // scaled to whatever area is being painted.
        Rectangle clipBounds = g.getClipBounds();
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

        //
        //  Draw the cross
        //
        g.setColor(getForeground());
        // The cross is laid out on a 10 by 10 grid with corners at 2 and 8, which leaves a margin
        // of 2 units on each side. The line p1 to p2 is one diagonal and p3 to p4 is the other.
        Point p1 = new Point(2, 8);
        Point p2 = new Point(8, 2);
        Point p3 = new Point(2, 2);
        Point p4 = new Point(8, 8);

        // For example, a 20 by 30 clip gives xScale 2.0 and yScale 3.0, so p1 becomes (4, 24) and
        // p2 becomes (16, 6).
        double xScale = ((double)clipBounds.width / 10.0);
        double yScale = ((double)clipBounds.height / 10.0);
        // The line weight follows the geometric mean of the two scales. A 20 by 30 clip gives
        // rint(sqrt(6) * 1.5) = 4, and a 10 by 10 clip gives rint(1.5) = 2. The weight never drops
        // below 1, so very small buttons still draw a line.
        int weight = Math.max((int)Math.rint(Math.sqrt(xScale * yScale) * 1.5), 1);

        p1.x = (int) Math.rint((double)p1.x * xScale);
        p1.y = (int) Math.rint((double)p1.y * yScale);
        p2.x = (int) Math.rint((double)p2.x * xScale);
        p2.y = (int) Math.rint((double)p2.y * yScale);
        p3.x = (int) Math.rint((double)p3.x * xScale);
        p3.y = (int) Math.rint((double)p3.y * yScale);
        p4.x = (int) Math.rint((double)p4.x * xScale);
        p4.y = (int) Math.rint((double)p4.y * yScale);

        drawLine(g, p1, p2, weight);
        drawLine(g, p3, p4, weight);
    }

/*
**  Properties
*/
    void setFocusDisabled(boolean focusDisabled)
    {
        // This flag is read only by isFocusTraversable.
        this.focusDisabled = focusDisabled;
    }

    boolean isFocusDisabled()
    {
        return focusDisabled;
    }

/*
**  Constructors
*/
    /**
    *   Creates a cross button drawn in SystemColor.controlText on
    *   SystemColor.control.
    */
    public CrossButton()
    {
        super();
        
        // The overridden setters below run here too, so the image is redrawn in these colors
        // during construction.
        setForeground(SystemColor.controlText);
        setBackground(SystemColor.control);
    }

/*
**  Public method overrides
*/

    @Override
    public void setForeground(Color newColor)
    {
        super.setForeground(newColor);
        // The button image is drawn with the colors, so it is redrawn after each color change.
        redrawButtonImage();
    }
    
    @Override
    public void setBackground(Color newColor)
    {
        super.setBackground(newColor);
        redrawButtonImage();
    }

    @Override
    public boolean isFocusTraversable()
    {
        // When focus is disabled the result is always false. Otherwise the superclass decides.
        boolean isFocusable = false;

        if (!focusDisabled) {
         isFocusable = super.isFocusTraversable();
        }

        return isFocusable;
    }
}
