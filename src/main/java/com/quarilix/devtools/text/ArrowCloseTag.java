/*
 * Paints a close tag as a filled five-point arrow that points right, in the tag's normal or
 * selected color. paintShape sets the color, then updatePoints rebuilds the cached vertex arrays
 * from the bounds. The arrays are reused between paints until the origin moves or markDirty is
 * called.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ArrowCloseTag extends TextTag implements TextTag.CloseTag
{
        
    protected Color getBackgroundColor() 		{ return EditorColors.buttonColor; }
    protected Color getForegroundColor() 		{ return EditorColors.linkBlue; }
    protected Color getBorderColor() 			{ return EditorColors.background; }
    protected Color getHighlightColor() 		{ return EditorColors.selectionText; }


    /**
     * Set by markDirty to force a rebuild even when the origin is unchanged; a change in size
     * alone is not otherwise noticed.
     */
    private boolean dirty = false;

    protected void markDirty()
    {
        dirty = true;
    }

    private static final int POINT_COUNT = 5;
    private int[] xPoints = new int[POINT_COUNT];
    private int[] yPoints = new int[POINT_COUNT];

    protected void updatePoints(Rectangle bounds)
    {
        int x = bounds.x + 1;
        int y = bounds.y + 1;

        if (dirty
                || xPoints[0] != x
                || yPoints[0] != y)
        {
            int w = bounds.width - 2;
            int h = bounds.height - 2;

            // Bounds (10,20,30,12) give x=11, y=21, w=28, h=10 and the points (11,21), (36,21),
            // (39,26), (36,31), (11,31): a box whose right end narrows to a tip 3 pixels deep.
            int i = 0;
            xPoints[i] = x;
            yPoints[i++] = y;

            xPoints[i] = x + w - 3;
            yPoints[i++] = y;

            xPoints[i] = x + w;
            yPoints[i++] = y + h / 2;

            xPoints[i] = x + w - 3;
            yPoints[i++] = y + h;

            xPoints[i] = x;
            yPoints[i++] = y + h;

            dirty = false;
        }
    }

    /**
     * @param graphics the graphics context in which to paint
     * @param bounds   the rectangle describing the bounds of the tag
     * @param selected true if the tag is currently selected
     */
    public void paintShape(Graphics graphics, Rectangle bounds, boolean selected)
    {
        graphics.setColor(selected ? getSelectedColor() : getColor());

        updatePoints(bounds);

        graphics.fillPolygon(xPoints, yPoints, POINT_COUNT);
    }


}
