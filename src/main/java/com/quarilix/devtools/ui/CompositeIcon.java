/*
 * Combines Icons and Images into one Icon. init checks the orientation, wraps each Image in an
 * ImageIcon and computes the total width and height once; paintIcon walks the same array, moving x
 * or y by each icon's size plus the gaps. The size is cached at construction, so it stays as
 * computed even if a member icon's size later changes.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** This class represents an Icon composed of one or more
  * other Icons.  Depending on the orientation the icon elements
  * are painted over each other, side by side or stacked, in the
  * order given.
  */
public class CompositeIcon implements Icon {
	public static final int NEUTRAL = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	private Icon [] icons;
	private int orientation;
	private int width;
	private int height;
	private int horizontalGap;
	private int verticalGap;

	public CompositeIcon(Vector array) {
		this(array, HORIZONTAL, 0, 0);
	}

	public CompositeIcon(Vector array, int horizontalGap, int verticalGap) {
		this(array, HORIZONTAL, horizontalGap, verticalGap);
	}

	public CompositeIcon(Vector array, int orientation) {
		this(array, orientation, 0, 0);
	}

	public CompositeIcon(Vector array, int orientation, int horizontalGap,
		int verticalGap) {
		init(array, orientation, horizontalGap, verticalGap);
	}

	/**
	 * Example, HORIZONTAL with widths 16 and 10, heights 16 and 12, horizontal gap 2, vertical gap
	 * 0: width = 16 + 2 + 10 = 28, height = max(16, 12) = 16. An empty vector gives a 0x0 icon
	 * that paints nothing.
	 */
	private void init(Vector array, int orientation, int horizontalGap, int verticalGap) {
		if (orientation != NEUTRAL
			&& orientation != HORIZONTAL
			&& orientation != VERTICAL)
			throw new IllegalArgumentException("Illegal orientation. Must be one of NEUTRAL, HORIZONTAL, VERTICAL.");

		icons = new Icon[array.size()];
		this.orientation = orientation;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		width = 0;
		height = 0;

		for (int i = 0; i < icons.length; i++) {
			// icon or image
			Object o = array.elementAt(i);
			if (o == null)
				throw new IllegalArgumentException(
					"Null image or icon passed. Index " + i + ".");
			// An element that is neither an Icon nor an Image leaves icons[i] null, so the size
			// lookup just below throws a NullPointerException.
			if (o instanceof Icon) {
				icons[i] = (Icon) o;
			} else if (o instanceof Image) {
				icons[i] = new ImageIcon((Image) o);
			}
			// NEUTRAL places every icon at the same origin, so the size is the largest width and
			// height, with no gaps.
			if (orientation == NEUTRAL) {
				width = Math.max(width, icons[i].getIconWidth());
				height = Math.max(height, icons[i].getIconHeight());
			} else if (orientation == HORIZONTAL) {
				width += icons[i].getIconWidth();
				height = Math.max(height, icons[i].getIconHeight());
			} else {
				width = Math.max(width, icons[i].getIconWidth());
				height += icons[i].getIconHeight();
			}
			// Both gaps are added between consecutive icons, never after the last, whenever the
			// orientation is HORIZONTAL or VERTICAL.
			if (orientation != NEUTRAL) {
				if (i < icons.length - 1) {
					width += horizontalGap;
				}
				if (i < icons.length - 1) {
					height += verticalGap;
				}
			}
		}
	}

	public int getOrientation() {
		return orientation;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// In NEUTRAL mode every icon is painted at the same point, so later icons cover earlier
		// ones.
		for (int i = 0; i < icons.length; i++) {
			icons[i].paintIcon(c, g, x, y);
			if (orientation != NEUTRAL) {
				if (orientation == HORIZONTAL)
					x += icons[i].getIconWidth();
				else
					y += icons[i].getIconHeight();
			}
			// These steps mirror the size calculation in init, so the painted layout fills exactly
			// getIconWidth by getIconHeight.
			if (orientation != NEUTRAL) {
				if (i < icons.length - 1) {
					x += horizontalGap;
				}
				if (i < icons.length - 1) {
					y += verticalGap;
				}
			}
		}
	}
}
