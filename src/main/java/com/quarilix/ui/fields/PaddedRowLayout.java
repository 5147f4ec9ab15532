/*
 * Lays out a container's visible children in one row from left to right, each at its preferred
 * width and aligned to the bottom. Every visible child gets the left and right padding around it,
 * and the row gets the top and bottom padding once. The size methods sum the widths and take the
 * tallest height, then add insets and padding; layoutContainer can give all spare width to one
 * column and can stretch heights to fill.
 */
package com.quarilix.ui.fields;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;

public class PaddedRowLayout implements LayoutManager2, Serializable {
	private boolean fillHeight;
	/**
	 * Index into the container's full component list, hidden components included, or EXPAND_NONE
	 * or EXPAND_LAST.
	 */
	private int expandColumn = EXPAND_NONE;
	private Insets padding = new Insets(0, 0, 0, 0);

	public static final int EXPAND_NONE = -1;
	public static final int EXPAND_LAST = -2;

	public boolean isFillHeight () {
		return fillHeight;
	}

	public void setFillHeight (boolean _fillHeight) {
		fillHeight = _fillHeight;
	}

	public int getExpandColumn () {
		return expandColumn;
	}

	public void setExpandColumn (int _expandColumn) {
		expandColumn = _expandColumn;
	}

	public Insets getPadding () {
		// Padding is copied on the way in and out, so callers cannot change it after the fact.
		return (Insets) padding.clone();
	}

	public void setPadding (Insets _padding) {
		padding = (Insets) _padding.clone();
	}

	public void addLayoutComponent (String name, Component comp) {
	}

	public void removeLayoutComponent (Component comp) {
	}

	/**
	 * For example, two visible children of 50x20 and 30x25, padding top 1, left 2, bottom 1, right
	 * 3 and no insets give a width of 80 + 2 x 5 = 90 and a height of 25 + 2 = 27.
	 */
	public Dimension preferredLayoutSize (Container parent) {
		Dimension dim = new Dimension(0, 0);
		Component[] components = parent.getComponents();
		int numRealComps = 0;
		for ( int i = 0, Nc = components.length; i < Nc; ++i ) {
			if ( components[i].isVisible() ) {
				++numRealComps;
				Dimension d = components[i].getPreferredSize();
				if ( d.height > dim.height )
					dim.height = d.height;
				dim.width += d.width;
			}
		}
		Insets insets = parent.getInsets();
		dim.height += insets.top + insets.bottom;
		dim.width += insets.left + insets.right;
		dim.width += (padding.left + padding.right) * numRealComps;
		if ( numRealComps > 0 )
			dim.height += padding.top + padding.bottom;
		return dim;
	}

	public Dimension minimumLayoutSize (Container parent) {
		Dimension dim = new Dimension(0, 0);
		Component[] components = parent.getComponents();
		int numRealComps = 0;
		for ( int i = 0, Nc = components.length; i < Nc; ++i ) {
			if ( components[i].isVisible() ) {
				++numRealComps;
				Dimension d = components[i].getMinimumSize();
				if ( d.height > dim.height )
					dim.height = d.height;
				dim.width += d.width;
			}
		}
		Insets insets = parent.getInsets();
		dim.height += insets.top + insets.bottom;
		dim.width += insets.left + insets.right;
		dim.width += (padding.left + padding.right) * numRealComps;
		if ( numRealComps > 0 )
			dim.height += padding.top + padding.bottom;
		return dim;
	}

	public void layoutContainer (Container parent) {
		Component[] components = parent.getComponents();
		int Nc = components.length;
		if ( Nc < 1 )
			return;
		Dimension prefSize = preferredLayoutSize(parent);
		Insets insets = parent.getInsets();
		Dimension size = parent.getSize();
		int leftX = insets.left + padding.left;
		int bottomY = size.height - insets.bottom - padding.bottom;
		int availHeight = size.height - insets.top - insets.bottom - padding.top - padding.bottom;
		for ( int i = 0; i < Nc; ++i ) {
			if ( components[i].isVisible() ) {
				Dimension childPrefSize = components[i].getPreferredSize();
				int width = childPrefSize.width;
				if ( expandColumn != EXPAND_NONE ) {
					// Spare width is the container width minus the full preferred size, which
					// already includes insets and padding; a 120-wide container with a preferred
					// width of 90 gives the expand column 30 extra pixels.
					if ( size.width > prefSize.width ) {
						if ( (expandColumn == EXPAND_LAST && i == Nc - 1) || i == expandColumn )
							width += size.width - prefSize.width;
					}
				}
				int height = childPrefSize.height;
				int targetHeight;
				if ( fillHeight )
					targetHeight = availHeight;
				else
					targetHeight = Math.min(height, availHeight);
				int x = leftX;
				// Children are anchored to the bottom edge: with height 40, no insets and top and
				// bottom padding of 1, a 20-high child gets y = 39 - 20 = 19.
				int y = bottomY - targetHeight;
				Rectangle curBounds = components[i].getBounds();
				// A child with no width or height is collapsed to an empty rectangle at the
				// origin.
				if ( width <= 0 || targetHeight <= 0 ) {
					x = y = width = targetHeight = 0;
				}
				if ( x != curBounds.x || y != curBounds.y || width != curBounds.width ||
					  targetHeight != curBounds.height ) {
					components[i].setBounds(x, y, width, targetHeight);
				}
				leftX += width + padding.left + padding.right;
			}
		}
	}

	public void addLayoutComponent (Component comp, Object constraints) {
	}

	public Dimension maximumLayoutSize (Container target) {
		Dimension dim = new Dimension(0, 0);
		Component[] components = target.getComponents();
		int numRealComps = 0;
		for ( int i = 0, Nc = components.length; i < Nc; ++i ) {
			if ( components[i].isVisible() ) {
				++numRealComps;
				Dimension d = components[i].getMaximumSize();
				if ( d.height > dim.height )
					dim.height = d.height;
				if ( d.width == Integer.MAX_VALUE )
					dim.width = d.width;
				else {
					// Widths are summed with saturation at Integer.MAX_VALUE, so a large or
					// unbounded child never overflows into a negative size.
					if ( dim.width < Integer.MAX_VALUE - d.width )
						dim.width += d.width;
					else
						dim.width = Integer.MAX_VALUE;
				}
			}
		}

		Insets insets = target.getInsets();
		int hsmall = insets.left + insets.right + (padding.left + padding.right) * numRealComps;
		int vsmall = insets.top + insets.bottom;
		if ( numRealComps > 0 )
			vsmall += padding.top + padding.bottom;
		if ( dim.height < Integer.MAX_VALUE - vsmall )
			dim.height += vsmall;
		else
			dim.height = Integer.MAX_VALUE;
		if ( dim.width < Integer.MAX_VALUE - hsmall )
			dim.width += hsmall;
		else
			dim.width = Integer.MAX_VALUE;
		return dim;
	}

	public float getLayoutAlignmentX (Container target) {
		return 0f;
	}

	public float getLayoutAlignmentY (Container target) {
		return 0f;
	}

	public void invalidateLayout (Container target) {
	}
}
