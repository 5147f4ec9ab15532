/*
 * Draws a one-pixel rectangle in a fixed colour around the component. The insets reserve padding
 * plus one pixel on each side, so the content sits inside both the line and the padding.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel line of the given colour around the component, with the given padding inside it.
 */
public class ColoredBorder extends AbstractBorder {
	private final int padding;
	private final Color color;

	public ColoredBorder(int padding, Color color) {
		this.padding = padding;
		this.color = color;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		g.setColor(color);
		// drawRect covers one pixel more than its width and height, so subtracting one keeps the
		// line inside the border area; a 100 by 20 component gets a line from (x, y) to (x+99,
		// y+19).
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(old);
	}

	public Insets getBorderInsets(Component c) {
		// The extra pixel is the line itself; padding 3 gives insets of 4 on every side.
		int inset = padding + 1;
		return new Insets(inset, inset, inset, inset);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		int inset = padding + 1;
		insets.set(inset, inset, inset, inset);
		return insets;
	}
}
