package com.quarilix.devtools.dnd;

import com.quarilix.devtools.rules.NdDevResource;

import java.awt.Point;

/**
 * Drop methods of the drop targets
 */
public interface NdDevDropContainer
{
	/**
	 * Set resource selected in the drag source
	 * <p>
	 * @param resource NdDevResource
	 */
	void setSelectedResourceForDrag(NdDevResource resource);

	/**
	 * Check if the drop target contains the location, to determine if the mouse
	 * is over the drop taget
	 */
	boolean containsLocation(Point dropPoolnt);

	/**
	 * Returns whether the contents of this target is allowed to be dropped
	 * Set the display accordingly
	 */
	boolean isDropAllowed(NdDevResource resource);
}
