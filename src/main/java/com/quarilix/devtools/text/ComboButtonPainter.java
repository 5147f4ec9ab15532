/*
 * Paints a closing tag as a twelve-point outline that is kept between calls and redrawn in
 * selected or normal colours. The outline has stepped right corners and a one-pixel inset along
 * the left edge. paintShape narrows the caller's rectangle and asks updatePolygon for points,
 * which are rebuilt only when markDirty was called or the origin moved. A size change at the same
 * origin reuses the old points until the tag is marked dirty. A dark bracket is then drawn over
 * the right edge.
 */
package com.quarilix.devtools.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints a closing tag shaped like a button with a bordered right edge
 */
public class ComboButtonPainter extends TextTag implements TextTag.CloseTag{

	private boolean dirty = false;
	private int[] xPoints, yPoints;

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

	/**
	 * The outline sits one pixel inside the rectangle. For x=10, y=5, width 20 and height 12, x
	 * becomes 11, y becomes 6, x2 becomes 29 and y2 becomes 15, so the top edge runs from 11 to 26
	 * before stepping down to 28 at y 7.
	 */
	protected void updatePolygon(Rectangle rectangle) {
		int x = rectangle.x + 1;
		int y = rectangle.y + 1;
		// Rebuild the outline only when it is dirty or the origin moved
		if (dirty || xPoints == null || yPoints == null || xPoints[0] != x || yPoints[0] != y) {
			int x2 = x + rectangle.width - 2;
			int y2 = y + rectangle.height - 2;
			xPoints = new int[] { x, x2 - 3, x2 - 2, x2 - 1, x2 - 1, x2 - 2, x2 - 3, x, x, x + 1, x + 1, x };
			yPoints = new int[] { y, y, y + 1, y + 1, y2 - 1, y2 - 1, y2, y2, y2 - 2, y2 - 3, y + 3, y + 2 };
			dirty = false;
		}
	}
	@Override
	public void paintShape(Graphics g, Rectangle rectangle, boolean paintIcon) {
		// This changes the caller's Rectangle object itself. With updatePolygon's own offset, the
		// outline starts two pixels right of the original x.
		rectangle.x += 1;
		rectangle.width -= 2;

		updatePolygon(rectangle);

		g.setColor(paintIcon ? getSelectedColor() : getColor());
		g.fillPolygon(xPoints, yPoints, xPoints.length);
		g.setColor(paintIcon ? EditorColors.pressedBorder : EditorColors.disabledText);
		g.drawPolygon(xPoints, yPoints, xPoints.length);
		g.setColor(EditorColors.pressedBorder);
		int x = rectangle.x + 1;
		int y = rectangle.y + 1;
		int w = rectangle.width - 2;
		int h = rectangle.height - 2;
		// For an original rectangle X with width W, x+w equals X+W-2, which is one pixel right of
		// the outline's right edge. The top and bottom stubs fall on the outline's top and bottom
		// rows.
		g.drawLine(x + w - 2, y, x + w, y);
		g.drawLine(x + w, y, x + w, y + h);
		g.drawLine(x + w - 2, y + h, x + w, y + h);
	}
}
