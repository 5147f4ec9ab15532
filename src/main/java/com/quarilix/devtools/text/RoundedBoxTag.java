/*
 * Unpaired text tag drawn as a rounded box, with its colors taken from EditorColors and no extra
 * decoration.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RoundedBoxTag extends TextTag implements TextTag.UnPairedTag {

    @Override
    protected Color getBackgroundColor() {
        return EditorColors.buttonColor;
    }

    @Override
    protected Color getForegroundColor() {
        return EditorColors.okBackground;
    }

    @Override
    protected Color getBorderColor() {
        return EditorColors.background;
    }

    @Override
    protected Color getHighlightColor() {
        return EditorColors.errorText;
    }

    @Override
    protected void paintDecoration(Graphics g, Rectangle rec, boolean selected) {
    }

    @Override
    public void paintShape(Graphics g, Rectangle rec, boolean selected) {
        // Inset by one pixel on each side keeps the outline inside rec; a 40x16 rec at (0,0) gives
        // a 38x14 box at (1,1).
        int x = rec.x+1;
        int y = rec.y + 1;
        int w = rec.width - 2;
        int h = rec.height - 2;
        g.setColor(selected ? getSelectedColor() : getColor());
        g.fillRoundRect(x, y, w, h, 8, 8);
        // The outline color follows selection separately from the fill, which comes from
        // getSelectedColor or getColor.
        g.setColor(selected ? EditorColors.pressedBorder : EditorColors.disabledText);
        g.drawRoundRect(x, y, w, h, 8, 8);                 
    }

}
