package com.quarilix.ui.containers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class NdStackFillLayout
  implements LayoutManager
{
	// DATA
	//-------------------------------------------------------------------------------------
	public static final String VERSION_ID = "$Revision$";

	private int gap;
	private int leftMargin;
	private int rightMargin;

	/**
	 * Shared by all instances. Components at or below this preferred height keep it; taller ones
	 * are scaled.
	 */
	private static int scaleThreshold = 30; // components taller than this are scaled to fill



	// INITIALIZATION
	//-------------------------------------------------------------------------------------
	private void setSpacingValues(int gap, int leftMargin, int rightMargin)
	{
		this.gap = gap;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
	}

	/**
	 * Constructor
	 */

	public NdStackFillLayout(int gap, int leftMargin, int rightMargin)
	{
		setSpacingValues(gap, leftMargin, rightMargin);
	}


	public NdStackFillLayout(int gap)
	{
		setSpacingValues(gap, 0, 0);
	}


	public NdStackFillLayout()
	{
		setSpacingValues(0, 0, 0);
	}


	public void addLayoutComponent(String name, Component comp)
	{
		// do we want to track these? or use a keyword?
	}

	public void removeLayoutComponent(Component comp)
	{
		// have the components changed? reclassify them?

	}

        /**
           The preferred size for an NdStackFillLayout is large enough to show all the widgets stacked vertically with the gaps between widgets; only widgets that are visible count toward the height.
         */
	public Dimension preferredLayoutSize(Container target)
	{
		Insets insets = target.getInsets();
		int componentCount = target.getComponentCount();

		int width  = 0;
		// Counts a top gap plus one gap between each pair of components. Invisible components add
		// no height but still add gaps and width. For example, three visible 20 high components
		// with gap 5 give 5+60+10 = 75.
		int height = gap;

		for (int i = 0; i < componentCount; i++)
		{
			Component component = target.getComponent(i);
			Dimension preferredSize = component.getPreferredSize( );

			height += component.isVisible() ? preferredSize.height : 0;

			if (i != 0 )
			{
				height+= gap;
			}

			if (preferredSize.width > width)
			{
				width = preferredSize.width;
			}
		}

		return new Dimension(insets.left + insets.right + leftMargin + rightMargin + width, insets.top + insets.bottom + height );

	} // end preferedLayoutSize



	public void layoutContainer(Container target)
	{

		Insets insets = target.getInsets();
		int componentCount = target.getComponentCount();

		int x = insets.left + leftMargin;
		int y = insets.top  + gap;
		int width = target.getBounds().width - (insets.left + insets.right + leftMargin + rightMargin);

		int totalHeight = target.getBounds().height - (insets.top + insets.bottom + 2 * gap);
		// Includes the top inset and gap, plus one gap per component whether visible or not.
		int stackHeight = y;

		for (int i = 0; i < componentCount; i++)
		{
			Component component = target.getComponent(i);
			Dimension preferredSize = component.getPreferredSize();

			stackHeight += (component.isVisible() ? preferredSize.height : 0) + gap;
		}

		for (int i = 0; i < componentCount; i++)
		{
			Component component = target.getComponent(i);

				Dimension preferredSize = component.getPreferredSize();

				int height = (component.isVisible() ? preferredSize.height : 0);

				if (height > scaleThreshold && stackHeight > 0)
				{

					// Scales by available over stacked height. For example, totalHeight 400,
					// stackHeight 200 and a 100 high component give 200. Multiplying before
					// dividing keeps precision.
					height = totalHeight * height / stackHeight;
				}

				// Every component gets the full width. Invisible ones get height 0 but still take
				// up a gap.
				component.setBounds(x, y, width, height);

				y += height + gap;
			
		} // end for

	} // end layoutContainer



	/**
	 * The minimum size is the same as the preferred size.
	 */
	public Dimension minimumLayoutSize(Container target) { return preferredLayoutSize(target); }

} // end NdStackFillLayout
