/*
 * Contract for components whose contents can be selected, cleared and queried.
 */
package com.quarilix.ui.util;

public interface NdSelectable
{
	void selectAll();
	void clearSelection();
	boolean isSelected();
	boolean isSelectable();
}
