/*
 * Describes a grid separator line by style, color and thickness, and paints it through
 * TextImageLabel's bevel helpers.
 */
package com.quarilix.ui.grids;

import com.quarilix.ui.base.TextImageLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class NdGridSeparator implements Serializable {

    private int thickness;
    private int lineStyle;
    private Color color;

    /**
     * paintLine uses the horizontal bevel helper and paintLineAlt the vertical one, passing the
     * same style, color and thickness.
     */
    void paintLine(Graphics g, int x, int y, int width) {
        TextImageLabel.paintHorizontalBevel(g, lineStyle, color, thickness, x, y, width);
    }

    void paintLineAlt(Graphics g, int x, int y, int width) {
        TextImageLabel.paintVerticalBevel(g, lineStyle, color, thickness, x, y, width);
    }

    /**
     * The default is line style 1, a null color and thickness 3; the three-argument constructor
     * takes style, color and thickness in that order.
     */
    public NdGridSeparator() {
        this(1, null, 3);
    }

    public NdGridSeparator(int i, Color c, int j) {
        lineStyle = i;
        color = c;
        thickness = j;
    }

    public int getThickness() {
        return thickness;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public Color getColor() {
        return color;
    }
}
