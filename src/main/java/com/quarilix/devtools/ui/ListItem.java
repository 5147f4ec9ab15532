package com.quarilix.devtools.ui;

import com.quarilix.util.NdComparable;

import javax.swing.Icon;

/**
 * Common method to retrieve all the core fields in a list. This method allows methods that handle
 * lists to be consistent. First they get a NdComparable, then they get the List Value, List
 * Display string, and the List Icon.
 */
public interface ListItem extends NdComparable
{
	/**
	 * Return the underlying item this ListItem is wrapping.
	 * 
	 * @return the item's value.
	 */
	public Object getItemValue();

	/**
	 * Return a String version of the item being wrapped.
	 * 
	 * @return the item's String representation.
	 */
	public Object getItemDisplay();

	/**
	 * Return an icon to use or null to use the default icon.
	 * 
	 * @return The icon for this Item.
	 */
	public Icon getItemIcon();
}
