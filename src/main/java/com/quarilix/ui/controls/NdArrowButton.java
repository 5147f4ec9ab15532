package com.quarilix.ui.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class NdArrowButton extends NdImageButton {

	public final static String VERSION_ID = "$Revision$";

	private int	arrowDirection;
	
	// Arrow directions
	public static final int ARROW_DIRECTION_FIRST = 0;
	public static final int ARROW_DIRECTION_SOUTH = ARROW_DIRECTION_FIRST;
	public static final int ARROW_DIRECTION_WEST = 1;
	public static final int ARROW_DIRECTION_NORTH = 2;
	public static final int ARROW_DIRECTION_EAST = 3;
	public static final int ARROW_DIRECTION_LAST = ARROW_DIRECTION_EAST;

	private void initDefaults() {
		
	    // The direction is set before the color setters, which trigger a redraw.
	    arrowDirection = ARROW_DIRECTION_SOUTH;
	    setForeground(SystemColor.controlText);
	    setBackground(SystemColor.control);
	}

	/**
	 *	Redraws the button.
	 */
	protected void drawButtonImage(Graphics buttonImage) {

		int dx, dy, borderWidth, x[], y[], p0, p1, p2;
		double xFactor, yFactor;
		
		// Fill background
		buttonImage.setColor(getBackground());
		// All percentages scale to the clip bounds, not to the component size.
		Rectangle r = buttonImage.getClipBounds();
		buttonImage.fillRect(r.x, r.y, r.width, r.height);
		
		buttonImage.setColor(getForeground());
		
		x = new int[3];
		y = new int[3];
		dx = 0;
		dy = 0;
		
		// Get the tip of the arrow (in percent) and the offsets to its other corners
		switch (arrowDirection) {

		    case ARROW_DIRECTION_SOUTH :
				x[0] = 50; y[0] = 70;
				dx = 30; dy = 40;
				break;

		    case ARROW_DIRECTION_NORTH :
				x[0] = 50; y[0] = 25;
				dx = 35; dy = -45;
				break;

		    case ARROW_DIRECTION_WEST :
				x[0] = 50; y[0] = 25;
				dx = 35; dy = -40;
				break;

		    case ARROW_DIRECTION_EAST :
				x[0] = 50; y[0] = 70;
				dx = 35; dy = 40;
				break;
		}
		
		// Adjust the coordinates for the border thickness
		borderWidth = 0;
		// A direction outside the four constants leaves the border at zero, and no case below
		// draws it, so only the background is painted.
		switch (arrowDirection) {

		    case ARROW_DIRECTION_SOUTH :
		    case ARROW_DIRECTION_NORTH :
		    case ARROW_DIRECTION_WEST :
		    case ARROW_DIRECTION_EAST:
				borderWidth = getBorderThickness();
				break;
		}
		
		xFactor = (double)r.width/100.0;
		yFactor = (double)r.height/100.0;

		// Only the tip's x is shifted left by half the border width. For example, a 20x20 clip
		// with border 2 pointing south gives the tip (9,14) and the base corners (15,6) and (3,6).
		x[0] = (int) Math.rint( ((double)x[0] * xFactor) - ((double)borderWidth/2.0) );
		y[0] = (int) Math.rint((double)y[0] * yFactor);

		dx = (int) Math.rint((double)dx * xFactor);
		if (dy > 0)  {
		    
			dy = (int) Math.rint((double)dy * yFactor);
		}
		else {
		    
			// A negative offset stays negative after scaling, so the base lies below the tip and
			// the arrow points up.
			dy = (int) -Math.rint(Math.abs((double)dy * yFactor));
		}

		x[1] = x[0] + dx; y[1] = y[0] - dy;
		x[2] = x[0] - dx; y[2] = y[0] - dy;

		// Draw the button image
		switch (arrowDirection) {

		    case ARROW_DIRECTION_SOUTH :
		    case ARROW_DIRECTION_NORTH :
				buttonImage.fillPolygon(x, y, 3);
				break;

		    case ARROW_DIRECTION_WEST :
		    case ARROW_DIRECTION_EAST :
				// West and east reuse the vertical layout with the x and y arrays swapped, so the
				// percentages and offsets above are applied on the transposed axes.
				buttonImage.fillPolygon(y, x, 3);
				break;
		}
	}

	public NdArrowButton() {
	    super();

	    initDefaults();
	}

	/**
	* @param	newArrowDirection	The direction that the arrow will point.
	*/
	public NdArrowButton(final int newArrowDirection) {
	    super();

	    initDefaults();
	    // No range check is done here; the value is stored as given.
	    arrowDirection = newArrowDirection;
	}

	/**
	* Gets the direction that the arrow points.
	*/
	public int getArrowDirection() {
	    
		return arrowDirection;
	}

	/**
	* Sets the direction that the arrow points
	*
	* @param	newArrowDirection	The direction the arrow will point.
	*/
	public synchronized void setArrowDirection(final int newArrowDirection) {
	    
		// The image is redrawn only when the direction actually changes.
		if (arrowDirection != newArrowDirection) {
		    
			arrowDirection = newArrowDirection;
			redrawButtonImage();
		}
	}

	/**
	*	Sets the background color of the arrow button
	*
	*	@param background the background color to be set
	*/
	public void setBackground(Color background) {
	    
		super.setBackground(background);
		redrawButtonImage();
	}

	/**
	*	Sets the foreground color of the button.  This color is used to
	*	draw the arrow.
	*
	*	@param foreground the foreground color to be set
	*/
	public void setForeground(Color foreground) {
	    
		super.setForeground(foreground);
		redrawButtonImage();
	}

	/**
	 *	Sets the thickness of the border around the button.
	 *
	 *	@param	newBorderThickness	The thickness of the border.
	 */
	public synchronized void setBorderThickness(int newBorderThickness) {
	    
		super.setBorderThickness(newBorderThickness);
		redrawButtonImage();
	}
}
