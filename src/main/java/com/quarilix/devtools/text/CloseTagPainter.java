package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * CloseTagPainter offers a painter for close tags.
 *
 */
public class CloseTagPainter extends TextTag
			     implements TextTag.CloseTag
{
    
    /**
     * Set by markDirty() to force a recompute. The cache otherwise checks only the origin, so a
     * change in width or height alone is missed unless the tag is marked dirty.
     */
    private boolean pointsDirty = false;

    /**
     * Five vertices form a box with a point on the right.
     */
    private static final int POINT_COUNT = 5;


    /**
     * This method returns the color used for the background, which is
     * EditorColors.buttonColor
     * 
     * @return the color used for the background
     */
    @Override
    protected Color getBackgroundColor()
    {
	return EditorColors.buttonColor;
    }


    /**
     * This method returns the color used for the tag's foreground, which is
     * EditorColors.validBackground
     * 
     * @return the color used for the tag's foreground
     */
    @Override
    protected Color getForegroundColor()
    {
	return EditorColors.validBackground;
    }


    /**
     * This method returns the color used for the border, which is
     * EditorColors.background
     * 
     * @return the color used for the border
     */
    @Override
    protected Color getBorderColor()
    {
	return EditorColors.background;
    }


    /**
     * This method returns the color to use when highlighting, which is
     * EditorColors.labelText
     * 
     * @return the color used for highlighting
     */
    @Override
    protected Color getHighlightColor()
    {
	return EditorColors.labelText;
    }

    /**
     * This method marks the point array dirty so that the points will be
     * update next time the component is painted
     */
    @Override
    protected void markDirty()
    {
	pointsDirty = true;
    }



    // Points to define the shape
    private int[] xPoints = new int[POINT_COUNT];
    private int[] yPoints = new int[POINT_COUNT];


    /** 
     * This method computes the new points based on a rectangle and
     * stores them into the integers of this tag, for both the x- and
     * y-coordinates.
     *
     * @param bounds the Rectangle to base the points off
     */
    protected void updatePoints( Rectangle bounds )
    {
	// The shape is inset 1 pixel on each side: x and y move in by 1, and width and height shrink
	// by 2.
	int x = bounds.x + 1;
	int y = bounds.y + 1;

	// Example: bounds (10,20,40,16) give x=11, y=21, width=38, height=14. The points are (11,21),
	// (46,21), (49,28), (46,35) and (11,35).
	if ( pointsDirty || xPoints[0] != x || yPoints[0] != y )
	{
	    int width = bounds.width - 2;
	    int height = bounds.height - 2;

	    xPoints[0] = x;
	    yPoints[0] = y;

	    xPoints[1] = x + width - 3;
	    yPoints[1] = y;

	    xPoints[2] = x + width;
	    // Integer division, so with an odd height the tip sits on the upper of the two middle
	    // rows.
	    yPoints[2] = y + height / 2;

	    xPoints[3] = x + width - 3;
	    yPoints[3] = y + height;

	    xPoints[4] = x;
	    yPoints[4] = y + height;

	    pointsDirty = false;
	}
    }


    @Override
    public void paintShape( Graphics g , Rectangle bounds , boolean selected )
    {
    	g.setColor( selected ? getSelectedColor() : getColor() );

	updatePoints( bounds );

	g.fillPolygon( xPoints , yPoints , POINT_COUNT );

    	// The outline is drawn after the fill so the border stays visible over it.
    	g.setColor( selected ? EditorColors.pressedBorder : EditorColors.disabledText );

	g.drawPolygon( xPoints , yPoints , POINT_COUNT );
    }
}
