/*
 * Draws an opening tag as a left-pointing arrow, a five-point polygon filled with the foreground
 * or selection color and then outlined, with nothing drawn on top. The polygon is cached in two
 * arrays and rebuilt only when markDirty has flagged a change or the rectangle's corner has moved.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

// Открывающий тег в виде стрелки с обводкой
public class ArrowOpenTagView extends TextTag implements TextTag.OpenTag {
    private boolean dirty = false;
	@Override
	protected Color getBackgroundColor() {
		return EditorColors.buttonColor;
	}
	@Override
	protected Color getForegroundColor() {
		return EditorColors.validBackground;
	}
	@Override
	protected Color getBorderColor() {
		return EditorColors.background;
	}
	@Override
	protected Color getHighlightColor() {
		return EditorColors.labelText;
	}
    @Override
    protected void markDirty() {
        dirty = true;
    }
    private static final int POINT_COUNT = 5;
    private int[] xPoints = new int[POINT_COUNT];
    private int[] yPoints = new int[POINT_COUNT];

    /**
     * Example: r = (10, 20, 40, 16) gives x 11, y 21, w 38, h 14 and points (14,21), (49,21),
     * (49,35), (14,35), (11,28), the last being the tip at mid-height.
     */
    protected void updatePoints(Rectangle r) {
        int x = r.x + 1;
        int y = r.y + 1;
        // Comparing the first cached point with the recomputed corner catches a moved tag even
        // without markDirty.
        if (dirty || xPoints[0] != x + 3 || yPoints[0] != y) {
            int w = r.width - 2;
            int h = r.height - 2;
            int i = -1;
            xPoints[++i] = x + 3;
            yPoints[i] = y;
            xPoints[++i] = x + w;
            yPoints[i] = y;
            xPoints[++i] = x + w;
            yPoints[i] = y + h;
            xPoints[++i] = x + 3;
            yPoints[i] = y + h;
            xPoints[++i] = x;
            yPoints[i] = y + h / 2;
            dirty = false;
        }
    }
	@Override
	protected void paintDecoration(Graphics g, Rectangle r, boolean selected) {
    }
	@Override
	public void paintShape(Graphics g, Rectangle r,	boolean selected) {
        g.setColor(selected ? getSelectedColor() : getColor());
        updatePoints(r);
        g.fillPolygon(xPoints, yPoints, POINT_COUNT);
        g.setColor(selected ? EditorColors.selectedOutline : EditorColors.outline);
        g.drawPolygon(xPoints, yPoints, POINT_COUNT);
	}
}
