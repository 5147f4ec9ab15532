package com.quarilix.ui.fields;

/**
 * The interface a field control child sees of its parent.
 * 
 */
public interface NdFieldControlParent
{
	/**
	 * Gets the preferred height of the control.
	 * 
	 * @return the preferred control height.
	 */
    int getPreferredControlHeight();
}
