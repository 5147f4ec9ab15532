package com.quarilix.ui.grids;

import java.io.Serializable;

/**
 * Holds four flags fixed at construction. Nothing checks that they are consistent with each other.
 */
public class NdGridCellSpan implements Serializable {

	private boolean spansRows;
	private boolean spansCols;
	private boolean inRowSpan;
	private boolean inColSpan;

	/**
	 * A NdGridCellSpan stores information about a cell's relationship to other cells
	 * within the grid.
	 * <p>
	 * <b>spansRows</b>    - cells that span vertically within the grid.<br>
     * <b>spansCols</b>    - cells that span horizontally within the grid.<br>
     * <b>inRowSpan</b>    - cells that appear in the row of a row-spanning cell.<br>
     * <b>inColSpan</b>    - cells that appear in the column of a column-spanning cell<br>
     */
	public NdGridCellSpan(boolean spansRows, boolean spansCols,
		boolean inRowSpan, boolean inColSpan) {
		this.spansRows = spansRows;
		this.spansCols = spansCols;
		this.inRowSpan = inRowSpan;
		this.inColSpan = inColSpan;
	}

	public boolean getSpansRows() { return spansRows; }
	public boolean getSpansCols() { return spansCols; }
	public boolean getInRowSpan() { return inRowSpan; }
	public boolean getInColSpan() { return inColSpan; }

	/**
	 * Prints all four flags, for example "[spansRows=true, spansCols=false, inRowSpan=false,
	 * inColSpan=false]".
	 */
	public String toString() {
		String str = getClass().getName();
		str += "[" + "spansRows=" + spansRows + ", spansCols=" + spansCols
			+ ", inRowSpan=" + inRowSpan + ", inColSpan=" + inColSpan + "]";
		return str;
	}
	
}
