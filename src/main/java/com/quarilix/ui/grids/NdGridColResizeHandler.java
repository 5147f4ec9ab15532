/*
 * Takes a width to apply to a column; NdGridBehavior holds one as its column resize delegate.
 */
package com.quarilix.ui.grids;

public interface NdGridColResizeHandler {
	
	public void setColWidth(NdGridColPos colPos, int width);

}
