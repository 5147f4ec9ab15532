/*
 * Draws an opening tag as a filled left-pointing five-point shape with a table icon on top,
 * choosing the plain or the selected image. Unlike the arrow view, the shape gets no outline. The
 * points are cached and rebuilt when markDirty was called or the rectangle's corner has moved.
 */
package com.quarilix.devtools.text;

import com.quarilix.devtools.rules.NdDevImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

// Decoration with the Table icon on it
public class TableOpenTagView extends TextTag implements TextTag.OpenTag {
    private boolean dirty = false;
    @Override
    protected Color getBackgroundColor() {
        return EditorColors.buttonColor;
    }
    @Override
    protected Color getForegroundColor() {
        return EditorColors.caret;
    }
    @Override
    protected Color getBorderColor() {
        return EditorColors.background;
    }
    @Override
    protected Color getHighlightColor() {
        return EditorColors.frame;
    }
    @Override
    protected void markDirty() {
        dirty = true;
    }
    private static final int POINT_COUNT = 5;
    private int[] xPoints = new int[POINT_COUNT];
    private int[] yPoints = new int[POINT_COUNT];
    /**
     * Both images are loaded once for the class and shared by every instance.
     */
    private static final Image openTagImage = NdDevImage.getImage("TableOpenTag");
    private static final Image selectedOpenTagImage = NdDevImage.getImage("SelectedTableOpenTag");
    protected void updatePoints(Rectangle r) {
        int x = r.x + 1;
        int y = r.y + 1;
        // With r = (10, 20, 40, 16), the points are (14,21), (49,21), (49,35), (14,35) and the tip
        // (11,28).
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
        // The icon's corner sits 5 pixels right of and 3 pixels below the rectangle's corner.
        g.drawImage(selected ? selectedOpenTagImage : openTagImage, r.x + 5, r.y + 3, null);
    }
    @Override
    public void paintShape(Graphics g, Rectangle r, boolean selected) {
        // TextTag.paint calls this before paintDecoration, so the icon lands on top of the fill.
        g.setColor(selected ? getSelectedColor() : getColor());
        updatePoints(r);
        g.fillPolygon(xPoints, yPoints, POINT_COUNT);
    }
}
