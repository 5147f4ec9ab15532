/*
 * Wraps an AWT event with the grid cell it concerns and copies that event's source and ID; passing
 * a null event throws NullPointerException in the constructor.
 */
package com.quarilix.ui.grids;

import java.awt.AWTEvent;

public class NdGridCellEvent extends AWTEvent {
	private NdGridCellPos cellPos;
	private AWTEvent event;
	public NdGridCellEvent(NdGridCellPos cellPos, AWTEvent event) {
		super(event.getSource(), event.getID());
		this.cellPos = cellPos;
		this.event = event;
	}
	public NdGridCellPos getCellPos() {
		return cellPos;
	}
	public AWTEvent getEvent() {
		return event;
	}
}
