package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rectangular tag shape drawn one pixel inside its bounds, with an outline whose color follows
 * selection.
 */
public class RectUnpairedTag extends TextTag implements TextTag.UnPairedTag
{
    protected Color getBackgroundColor() 		{ return EditorColors.buttonColor; }
    protected Color getForegroundColor() 		{ return EditorColors.validBackground; }
    protected Color getBorderColor() 			{ return EditorColors.background; }
    protected Color getHighlightColor()			{ return EditorColors.labelText; }

    protected void paintDecoration(Graphics graphics, Rectangle rect, boolean selected)
    {
    }

    /**
     *  @param graphics the graphics context in which to paint
     *  @param bounds the rectangle describing the bounds of the tag
     *  @param selected true if the tag is currently selected
     */
    public void paintShape(Graphics graphics, Rectangle bounds, boolean selected)
    {
        // Inset by one pixel on every side, so bounds (0,0,20,10) give an 18x8 shape at (1,1).
        int bx = bounds.x + 1;
        int by = bounds.y + 1;
        int bw = bounds.width - 2;
        int bh = bounds.height - 2;

        graphics.setColor(selected ? getSelectedColor() : getColor());
        graphics.fillRect(bx, by, bw, bh);
        // drawRect covers width+1 pixels, so the outline ends at x 19, still inside the bounds.
        graphics.setColor(selected ? EditorColors.pressedBorder : EditorColors.disabledText);
        graphics.drawRect(bx, by, bw, bh);
    }

}
