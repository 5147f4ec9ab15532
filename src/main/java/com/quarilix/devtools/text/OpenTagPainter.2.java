package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class OpenTagPainter extends TextTag implements TextTag.OpenTag
{
	private boolean dirty = false;

	@Override
	protected Color getBackgroundColor()
	{
		return EditorColors.buttonColor;
	}

	@Override
	protected Color getForegroundColor()
	{
		return EditorColors.linkBlue;
	}

	@Override
	protected Color getBorderColor()
	{
		return EditorColors.background;
	}

	@Override
	protected Color getHighlightColor()
	{
		return EditorColors.selectionText;
	}

	@Override
	protected void markDirty()
	{
		this.dirty = true;
	}

	private int[] xPoints;
	{
		// create required arrays
		xPoints = new int[VERTEX_COUNT];
		yPoints = new int[VERTEX_COUNT];
	}
	/**
	 * yPoints is assigned in the instance initializer above. It must not get an initializer of its
	 * own here, because that would run afterwards and reset it.
	 */
	private int[] yPoints;

	protected void updatePolygon(Rectangle r)
	{
		final int OFFSET = 1;
		int startX = r.x + OFFSET;
		int startY = r.y + OFFSET;
		// The cache check compares only the first vertex. A size change at the same origin is
		// redrawn only after markDirty.
		if (!this.dirty) {
			// optimization: don't compute values if they have not changed. 
			if ((xPoints[0]==startX+3) && (yPoints[0]==startY))
				return;
		}
		// Example: r = (10, 20, 50, 16) gives vertices (14,21), (59,21), (59,35), (14,35) and the
		// point (11,28), a pentagon pointing left.
		int xEnd = r.width-2*OFFSET;
		int yEnd = r.height-2*OFFSET;
		int middleY = yEnd/2;
		int notchX = startX+3;
		xPoints[0] = notchX;
		yPoints[0] = startY ;
		xPoints[1] = startX + xEnd;
		yPoints[1] = startY;
		xPoints[2] = startX+xEnd;
		yPoints[2] = startY + yEnd;
		xPoints[3] = notchX;
		yPoints[3] = startY + yEnd;
		xPoints[4] = startX;
		yPoints[4] = startY + middleY;
		this.dirty = false;
	}

	private static final int VERTEX_COUNT = 5;

	@Override
	protected void paintDecoration(Graphics g, Rectangle r, boolean isSelected)
	{
	}

	@Override
	public void paintShape(Graphics g, Rectangle r, boolean isSelected)
	{
		g.setColor(isSelected?getSelectedColor():getColor());
		updatePolygon(r);
		g.fillPolygon(xPoints, yPoints, VERTEX_COUNT);
	}
}
