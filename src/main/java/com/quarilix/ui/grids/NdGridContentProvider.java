/*
 * Provides a grid's dimensions, row heights, column widths and the component to show for each cell
 * given its state flags.
 */
package com.quarilix.ui.grids;

import java.awt.Component;

public interface NdGridContentProvider {
	
	public NdGridDimension getGridDimension();
	public int getRowHeight(NdGridRowPos cellPos);
	public int getColWidth(NdGridColPos cellPos);
	
	public Component getCellComponent(NdGridCellPos cellPos, NdGridCellInfo cellInfo);

}
