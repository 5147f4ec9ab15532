/*
 * Gives the span flags for a cell position; NdGridBehavior holds one as its span delegate.
 */
package com.quarilix.ui.grids;

public interface NdGridCellSpanProvider {
	
	public NdGridCellSpan getCellSpan(NdGridCellPos cellPos);

}
