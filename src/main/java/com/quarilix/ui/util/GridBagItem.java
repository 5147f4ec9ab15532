package com.quarilix.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 *
 * This class is used for creating grid bag layouts quickly.
 *
 */

public class GridBagItem {
	/**
	 * Constructor takes all constraints and components to define a grid bag layout item.
	 * @param item component in the grid bag layout
	 * @param gridx column number that the component is in
	 * @param gridy row number that the component is in
	 * @param gridwidth number of columns that the item spans
	 * @param gridheight number of rows that the item spans
	 * @param weightx extra or missing space will be put in this component in the x direction
	 * @param weighty extra or missing space will be put in this component in the y direction
	 * @param anchor specifies where the item should be anchored to
	 * @param fill defines whether the item is to be resized at relevant edges
	 * @param insets defines what the insets will be
	 * @param ipadx padding in the x direction inside the component
	 * @param ipady padding in the y direction inside the component
	 */
	public GridBagItem(Component item, int gridx, int gridy,
					   int gridwidth, int gridheight,
					   double weightx, double weighty,
					   int anchor, int fill,
					   Insets insets,
					   int ipadx, int ipady)
	{
		component = item;

		// Each item gets its own constraints; GridBagLayout copies them when the component is
		// added.
		constraints = new GridBagConstraints();

		// GridBagConstraints.RELATIVE may be passed to place the item after the previous one.
		constraints.gridx = gridx;
		constraints.gridy = gridy;

		// GridBagConstraints.REMAINDER makes the item fill the rest of the row or column.
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;

		constraints.weightx = weightx;
		constraints.weighty = weighty;

		constraints.anchor = anchor;

		constraints.fill = fill;

		// The insets object is stored as given, not copied here.
		constraints.insets = insets;

		constraints.ipadx = ipadx;
		constraints.ipady = ipady;
	}

	/**
	 * Sets up the container with a gridbaglayout manager with the items given which
	 * constitute layout specifications, the items specify individual components and
	 * their constraints.
	 */
	public static void layoutComponents(Container container, GridBagItem[] items)
	{
		// this sets the layout manager to grid bag layout manager
	    container.setLayout(new GridBagLayout());

		// go through all components and add items one by one into the
		// container with the set constraints
		for (int i = 0; i < items.length; i++)
			container.add(items[i].component, items[i].constraints);
	}

	/**
	 * Items are added by layoutComponents in array order after it replaces the container's layout
	 * manager.
	 */
	private Component component;
	private GridBagConstraints constraints;
}
