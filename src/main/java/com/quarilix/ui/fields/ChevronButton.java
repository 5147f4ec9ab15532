/*
 * A small button that paints a chevron stroke, scaled to its clip area, in its foreground color
 * over its background color, and that its owning field can keep out of focus traversal.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdImageButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// This is the class for the chevron buttons for FieldBoxes.
//
/////////////////////////////////////////////////////////////////////////

public class ChevronButton extends NdImageButton
{
	public static final String cvsRevision =
		"$Revision$";

	private boolean focusBlocked;

	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////

	void setFocusBlocked(boolean inBlocked)
	{
		focusBlocked = inBlocked;
	}

	boolean isFocusBlocked()
	{
		return focusBlocked;
	}

	protected void drawButtonImage(Graphics g)
	{
		g.setColor(getBackground());
		Rectangle clip = g.getClipBounds();
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(getForeground());

		// Chevron vertices on a 10 by 10 grid, each axis scaled to the clip: a 20 by 20 clip gives
		// (4,10), (6,16) and (14,4), with stroke width rint(1.5*sqrt(4)) = 3.
		Point a = new Point(2, 5);
		Point b = new Point(3, 8);
		Point c = new Point(7, 2);

		double vscale = ((double) clip.width) / 10.;
		double hscale = ((double) clip.height) / 10.;
		// Never below 1, so a very small clip still draws a visible line.
		int sw = Math.max((int) Math.rint(1.5 * Math.sqrt(vscale * hscale)), 1);

		a.x = (int) Math.rint(a.x * vscale);
		a.y = (int) Math.rint(a.y * hscale);
		b.x = (int) Math.rint(b.x * vscale);
		b.y = (int) Math.rint(b.y * hscale);
		c.x = (int) Math.rint(c.x * vscale);
		c.y = (int) Math.rint(c.y * hscale);

		drawLine(g, a, b, sw);
		drawLine(g, b, c, sw);
	}
	
	public ChevronButton()
	{
		// Calls the superclass setters directly, since the overrides below redraw the image.
		super.setForeground(SystemColor.controlText);
		super.setBackground(SystemColor.control);
	}

    public void setForeground(Color c)
    {
        super.setForeground(c);
        redrawButtonImage();
    }

    public void setBackground(Color c)
    {
        super.setBackground(c);
        redrawButtonImage();
    }

	// A chevron button inside of a field does not receive focus.
	public boolean isFocusTraversable()
	{
		boolean retval = false;

		// While focus is blocked the result is false regardless of the superclass.
		if (!focusBlocked)
			retval = super.isFocusTraversable();

		return retval;
	}
}
