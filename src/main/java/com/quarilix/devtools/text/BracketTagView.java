/*
 * Draws an opening tag as a twelve-point box with clipped left corners and a notch in its right
 * edge, then a bracket along its left side. The arrays are built lazily on first paint and rebuilt
 * when markDirty was called or the corner has moved.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

// "Скобка" слева от строки и плашка вокруг неё
public class BracketTagView extends TextTag implements TextTag.OpenTag {
    private boolean dirty = false;
	@Override
	protected Color getBackgroundColor() {
		return EditorColors.buttonColor;
	}
	@Override
	protected Color getForegroundColor() {
		return EditorColors.hoverColor;
	}
	@Override
	protected Color getBorderColor() {
		return EditorColors.background;
	}
	@Override
	protected Color getHighlightColor() {
		return EditorColors.inactiveText;
	}
	@Override
	protected void markDirty() {
        dirty = true;
    }
	private int xPoints[];
    private int yPoints[];
	protected void updatePoints(Rectangle r) {
        int x = r.x + 1;
        int y = r.y + 1;
        if (dirty || xPoints == null || yPoints == null || xPoints[0] != x + 1 || yPoints[0] != y + 1) {
            int x2 = x + r.width - 2;
            int y2 = y + r.height - 2;
            // Example: r = (0, 0, 19, 10) after narrowing gives x 1, y 1, x2 18, y2 9, so the
            // outline runs from (2,2) up to (4,1), across to (18,1), and in to x 17 between y 4
            // and 6 for the notch.
            xPoints = new int[] { x + 1, x + 2, x + 3, x2,      x2,      x2-1,    x2-1,    x2,      x2,      x + 3,    x + 2,    x + 1 }; 
            yPoints = new int[] { y + 1, y + 1, y,      y,      y + 2,   y + 3,   y2 - 3, y2 - 2, y2,      y2,       y2 - 1,   y2 - 1};
            dirty = false;
        }
	}

	@Override
	public void paintShape(Graphics g, Rectangle r, boolean selected) {
        // Narrows the caller's rectangle in place by one pixel, so the paintDecoration call that
        // follows in TextTag.paint also receives the narrowed width.
        r.width -= 1;
        updatePoints(r);
        g.setColor(selected ? getSelectedColor() : getColor());
        g.fillPolygon(xPoints, yPoints, xPoints.length);
        g.setColor(selected ? EditorColors.selectedOutline : EditorColors.outline);
        g.drawPolygon(xPoints, yPoints, xPoints.length);
        // The bracket lines use the selected outline color whether or not the tag is selected.
        g.setColor(EditorColors.selectedOutline);
        int x = r.x + 1;
        int y = r.y + 1;
        int h = r.height - 2;
        g.drawLine(x, y, x + 2, y);
        g.drawLine(x, y, x, y + h);
        g.drawLine(x, y + h, x + 2, y + h);
    }
}
