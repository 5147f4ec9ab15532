package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Draws an open tag as a six-sided shape, pointed on the left and notched on the right, with a
 * loop image on top.
 */
public class OpenTagPainter extends TextTag
			    implements TextTag.OpenTag
{

    private boolean pointsDirty = false;

    /**
     * The six vertices mirror the close tag: the tip is at the left edge and the notch is 3 pixels
     * in from the right.
     */
    private static final int POINT_COUNT = 6;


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
     * EditorColors.focusBackground
     * 
     * @return the color used for the tag's foreground
     */
    @Override
    protected Color getForegroundColor()
    {
	return EditorColors.focusBackground;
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
     * EditorColors.border
     * 
     * @return the color used for highlighting
     */
    @Override
    protected Color getHighlightColor()
    {
	return EditorColors.border;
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
	int x = bounds.x + 1;
	int y = bounds.y + 1;

	// Vertex 0 is shifted right by 3, so the cache check compares against x + 3 rather than x.
	if ( pointsDirty || xPoints[0] != x + 3 || yPoints[0] != y )
	{
	    int width = bounds.width - 2;
	    int height = bounds.height - 2;

	    xPoints[0] = x + 3;
	    yPoints[0] = y;

	    // Example: bounds (10,20,40,16) give (14,21), (49,21), (46,28), (49,35), (14,35) and
	    // (11,28).
	    xPoints[1] = x + width;
	    yPoints[1] = y;

	    xPoints[2] = x + width - 3;
	    yPoints[2] = y + height / 2;

	    // Reusing earlier vertices keeps the right edges and the middle row aligned exactly.
	    xPoints[3] = xPoints[1];
	    yPoints[3] = y + height;

	    xPoints[4] = x + 3;
	    yPoints[4] = yPoints[3];

	    xPoints[5] = x;
	    yPoints[5] = yPoints[2];

	    pointsDirty = false;
	}
    }

    // The decoration image
    private static final Image normalImage = NdDevImage.getImage( "LoopOpenTag" );
    /**
     * Both images are loaded once when the class initialises and are shared by every instance.
     */
    private static final Image selectedImage = NdDevImage.getImage( "SelectedLoopOpenTag" );


    /**
     * This method paints the picture decoration for the OpenTag
     * 
     * @param g the Graphics component to paint to
     * @param bounds the rectangle defining the size of the decoration
     * @param selected a boolean value which determines whether the tag is selected
     */
    @Override
    protected void paintDecoration(Graphics g, Rectangle bounds, boolean selected)
    {
	// The image offsets are taken from the raw bounds, not from the 1-pixel inset used for the
	// shape.
	g.drawImage( selected ? selectedImage : normalImage , bounds.x + 5 , bounds.y +2 , null );
    }


    @Override
    public void paintShape( Graphics g , Rectangle bounds , boolean selected )
    {
	g.setColor( selected ? getSelectedColor() : getColor() );

	updatePoints( bounds );

	g.fillPolygon( xPoints , yPoints , POINT_COUNT );

	g.setColor( selected ? EditorColors.pressedBorder : EditorColors.disabledText );

	g.drawPolygon( xPoints , yPoints , POINT_COUNT );
    }

    /**
     * The plain form of the open tag: a pentagon pointing left, with no decoration image.
     */
    public static class Plain extends TextTag implements TextTag.OpenTag
    {
    	private boolean dirty = false;

    	@Override
    	protected Color getBackgroundColor()
    	{
    		return EditorColors.buttonColor;
    	}

    	@Override
    	protected Color getForegroundColor()
    	{
    		return EditorColors.linkBlue;
    	}

    	@Override
    	protected Color getBorderColor()
    	{
    		return EditorColors.background;
    	}

    	@Override
    	protected Color getHighlightColor()
    	{
    		return EditorColors.selectionText;
    	}

    	@Override
    	protected void markDirty()
    	{
    		this.dirty = true;
    	}

    	private int[] xPoints;
    	{
    		// create required arrays
    		xPoints = new int[VERTEX_COUNT];
    		yPoints = new int[VERTEX_COUNT];
    	}
    	/**
    	 * yPoints is assigned in the instance initializer above. It must not get an initializer of its
    	 * own here, because that would run afterwards and reset it.
    	 */
    	private int[] yPoints;

    	protected void updatePolygon(Rectangle r)
    	{
    		final int OFFSET = 1;
    		int startX = r.x + OFFSET;
    		int startY = r.y + OFFSET;
    		// The cache check compares only the first vertex. A size change at the same origin is
    		// redrawn only after markDirty.
    		if (!this.dirty) {
    			// optimization: don't compute values if they have not changed. 
    			if ((xPoints[0]==startX+3) && (yPoints[0]==startY))
    				return;
    		}
    		// Example: r = (10, 20, 50, 16) gives vertices (14,21), (59,21), (59,35), (14,35) and the
    		// point (11,28), a pentagon pointing left.
    		int xEnd = r.width-2*OFFSET;
    		int yEnd = r.height-2*OFFSET;
    		int middleY = yEnd/2;
    		int notchX = startX+3;
    		xPoints[0] = notchX;
    		yPoints[0] = startY ;
    		xPoints[1] = startX + xEnd;
    		yPoints[1] = startY;
    		xPoints[2] = startX+xEnd;
    		yPoints[2] = startY + yEnd;
    		xPoints[3] = notchX;
    		yPoints[3] = startY + yEnd;
    		xPoints[4] = startX;
    		yPoints[4] = startY + middleY;
    		this.dirty = false;
    	}

    	private static final int VERTEX_COUNT = 5;

    	@Override
    	protected void paintDecoration(Graphics g, Rectangle r, boolean isSelected)
    	{
    	}

    	@Override
    	public void paintShape(Graphics g, Rectangle r, boolean isSelected)
    	{
    		g.setColor(isSelected?getSelectedColor():getColor());
    		updatePolygon(r);
    		g.fillPolygon(xPoints, yPoints, VERTEX_COUNT);
    	}
    }
}
