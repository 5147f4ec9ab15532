package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * An unpaired tag whose foreground, border and highlight colours are all white. It does not
 * override paintShape().
 */
public class NoteTagPainter extends TextTag
			    implements TextTag.UnPairedTag
{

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
     * Color.white
     * 
     * @return the color used for the tag's foreground
     */
    @Override
    protected Color getForegroundColor()
    {
	return Color.white;
    }


    /**
     * This method returns the color used for the border, which is
     * Color.white
     * 
     * @return the color used for the border
     */
    @Override
    protected Color getBorderColor()
    {
	return Color.white;
    }


    /**
     * This method returns the color to use when highlighting, which is
     * Color.white
     * 
     * @return the color used for highlighting
     */
    @Override
    protected Color getHighlightColor()
    {
	return Color.white;
    }

    // The decoration image
    private static final Image noteImage = NdDevImage.getImage( "NoteTag" );
    /**
     * Both images are loaded once when the class initialises and are shared by every instance.
     */
    private static final Image selectedNoteImage = NdDevImage.getImage( "SelectedNoteTag" );


    /**
     * This method paints the picture decoration for the UnPairedTag
     * 
     * @param g the Graphics component to paint to
     * @param bounds the rectangle defining the size of the decoration
     * @param selected a boolean value which determines whether the tag is selected
     */
    @Override
    protected void paintDecoration(Graphics g, Rectangle bounds, boolean selected)
    {
	// Drawn 1 pixel in from the left with no vertical offset, unlike the +5/+2 offset used by
	// OpenTagPainter.
	g.drawImage( selected ? selectedNoteImage : noteImage , bounds.x + 1 , bounds.y , null );
    }

}
