package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RoundUnpairedTag extends TextTag implements TextTag.UnPairedTag
{
    protected Color getBackgroundColor()    { return EditorColors.buttonColor; }
    protected Color getForegroundColor()    { return EditorColors.lightYellow; }
    protected Color getBorderColor()        { return EditorColors.background; }
    protected Color getHighlightColor()     { return EditorColors.foreground; }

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
        // Same one-pixel inset as the rectangular tag; bounds (0,0,20,10) give an 18x8 shape at
        // (1,1).
        int bx = bounds.x + 1;
        int by = bounds.y + 1;
        int bw = bounds.width - 2;
        int bh = bounds.height - 2;

        graphics.setColor(selected ? getSelectedColor() : getColor());
        // Fill and outline use the same 8 by 8 corner arc so their edges line up.
        graphics.fillRoundRect(bx, by, bw, bh, 8, 8);
        // The outline color depends only on selection, not on the tag's own colors.
        graphics.setColor(selected ? EditorColors.pressedBorder : EditorColors.disabledText);
        graphics.drawRoundRect(bx, by, bw, bh, 8, 8);
    }
}
