package com.quarilix.devtools.text;

import com.quarilix.ide.text.PlaceholderDefaults;
import com.quarilix.ui.base.ColorPalette;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An unpaired tag drawn as a rounded rectangle with no image. Tags whose value is a placeholder
 * get a white fill and an extra inner ring.
 */
public class RoundTagPainter extends TextTag
			     implements TextTag.UnPairedTag
{


    /**This method returns the color used for the background, which is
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
     * EditorColors.highlightYellow
     * 
     * @return the color used for the tag's foreground
     */
    @Override
    protected Color getForegroundColor()
    {
	return EditorColors.highlightYellow;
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
     * EditorColors.separator
     * 
     * @return the color used for highlighting
     */
    @Override
    protected Color getHighlightColor()
    {
	return EditorColors.separator;
    }

    /**
     * This methods return the normal or foreground color to use for the tag.
     * If this instance is connected to a placeholder, white is
     * returned.
     * @return The foreground color to use in normal or selected state.
     */
    @Override
    public Color getColor()
    {
	// This applies only to the unselected fill; a selected tag uses getSelectedColor() instead.
	if ( isPlaceholderTag() )
	{
	    return Color.white;
	}
	else
	{
	    return super.getColor();
	}
    }

    /**
     * This method determines if the value of the tag searches to be a placeholder
     * value.
     * @return <code>true</code> if the tag content matches to a placeholder
     *         value.
     */
    private boolean isPlaceholderTag()
    {
	// The placeholder check is repeated on every call, and paintShape() makes it more than once
	// per paint.
	String value = getTag().getValue();
	return PlaceholderDefaults.isPlaceholder( value );
    }

    /**
     * Paints no decoration onto the tag.
     */
    @Override
    protected void paintDecoration( Graphics g , Rectangle bounds , boolean selected )
    {
    }

    /**
     * Paint a rounded rect as the shape.
     */
    @Override
    public void paintShape( Graphics g , Rectangle bounds , boolean selected )
    {
	// The same 1-pixel inset as the other tag painters.
	int x = bounds.x + 1;
	int y = bounds.y + 1;
	int width = bounds.width - 2;
	int height = bounds.height -2;

	g.setColor( selected ? getSelectedColor() : getColor() );
	g.fillRoundRect( x, y, width, height, 8, 8 );

	// The inner ring sits 1 pixel inside the outer border: cyan when unselected, pressedBorder
	// when selected.
	if ( isPlaceholderTag() )
	{
	    g.setColor( selected ? EditorColors.pressedBorder : ColorPalette.cyanColor );
	    g.drawRoundRect( x+1, y+1, width-2, height-2, 8, 8 );
	}

	// The outer border is drawn last, on top of the fill and the inner ring.
	g.setColor( selected ? EditorColors.pressedBorder : EditorColors.disabledText );
	g.drawRoundRect( x, y, width, height, 8, 8 );
    }
}
