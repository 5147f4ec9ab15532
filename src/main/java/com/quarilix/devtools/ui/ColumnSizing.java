/*
 * A table-sizing policy: boolean switches saying when and whether cell sizes are computed, plus
 * per-column width limits and the measured widest and tallest extents.
 */
package com.quarilix.devtools.ui;

public interface ColumnSizing {
	public boolean areColumnsResizedOnRowUpdates();
	public boolean areRowsResizedOnColumnUpdates();
	public boolean areColumnWidthsCalculated();
	public boolean areCellSizesCalculatedInitially();
	public boolean isTableResizable();

	public int getColumnDefaultWidth(int column);
	public int getColumnMinimumWidth(int column);
	public int getColumnMaximumWidth(int column);
	public int getWidestRowInColumn(int column);
	public int getTallestColumnInRow(int row);
}
