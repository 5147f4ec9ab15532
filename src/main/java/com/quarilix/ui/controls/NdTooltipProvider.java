package com.quarilix.ui.controls;

import java.awt.Point;

/**
 * Supplies tooltip regions and texts to an NdTooltip.
 */
public interface NdTooltipProvider
{
	/**
	 * Called by the framework to get text for a tooltip
	 * @param regionId From a previous call to getTipRegionId
	 */
	public Object getTipText(Object regionId);

	/**
	 * Called by the framework to get region for a tooltip
	 * @param currPoint The position of the mouse
	 */
	public Object getTipRegionId(Point currPoint);
	
} // class NdTooltipProvider
