/*
 * Mutable selection, focus and edit flags that NdGridContentProvider.getCellComponent takes for a
 * cell.
 */
package com.quarilix.ui.grids;

public class NdGridCellInfo {

	public boolean isSelected;
	public boolean isInFocus;
	public boolean isInEdit;

}
