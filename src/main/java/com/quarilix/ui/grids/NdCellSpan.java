/*
 * A serializable subclass of NdGridCellSpan that only passes its four span flags to the parent
 * constructor.
 */
package com.quarilix.ui.grids;

import java.io.Serializable;

public class NdCellSpan 
	extends NdGridCellSpan
	implements Serializable {
	public static final String VERSION_ID = "$Revision$";
	
	public NdCellSpan(boolean spansRows, boolean spansCols,
		boolean inRowSpan, boolean inColSpan) {
		super(spansRows, spansCols, inRowSpan, inColSpan);
	}
	
}
