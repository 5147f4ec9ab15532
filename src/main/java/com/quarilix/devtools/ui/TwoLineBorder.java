/*
 * Paints a border of two adjacent parallel polylines in the set colour. They run up the left edge,
 * cut the top-left corner on a diagonal and continue along the top. The border reserves 2 pixels
 * at the top and 5 on the other sides.
 */
package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Two lines (gray by default) one pixel apart along the left and top edges, joined by a diagonal corner.
 */
public class TwoLineBorder
	extends AbstractBorder
{
	private Color color = Color.gray;
	private int thickness = 0;

	public TwoLineBorder()
	{}
	
	public TwoLineBorder(int thickness, Color color)
	{
		this.thickness = thickness;
		this.color = color;
		
	}
	@Override
	public Insets getBorderInsets(Component c)
	{
		return new Insets(2, 5, 5, 5);
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets i)
	{
		// Fills and returns the caller's Insets with the same values as the other overload instead
		// of allocating one.
		i.left = 5;
		i.right = 5;
		i.bottom = 5;
		i.top = 2;
		return i;
	}
	
	@Override
	public boolean isBorderOpaque()
	{
		return true;
	}
	
	@Override
	public void paintBorder(Component comp, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(color);
		// Example: at x 0, y 0, width 20, height 10, the outer line runs through (0,7), (0,2),
		// (2,0) and (17,0).
		int[] xBottom =
		{x, x, x + 2, x + width - 3};
		int[] yBottom =
		{y + height - 3, y + 2, y, y};
		g.drawPolyline(xBottom, yBottom, xBottom.length);
		// The inner line is the same path shifted one pixel right and down along the top.
		int[] xInside =
		{x + 1, x + 1, x + 2 + 1, x + width - 3 - 1};
		int[] yInside =
		{y + height - 3, y + 2, y + 1, y + 1};
		g.drawPolyline(xInside, yInside, xInside.length);
	}

	public int getThickness()
	{
		return thickness;
	}

	public Color getColor()
	{
		return color;
	}
}
