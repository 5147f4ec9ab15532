package com.quarilix.ui.grids;

import java.awt.AWTEvent;
import java.io.Serializable;
import java.util.EventListener;

/**
 * Receives AWT events for column headers and node cells of a tree table.
 */
public interface NdTreeTableNodeListener extends EventListener, Serializable {

	/**
	 * Node cell events pass the node and column; header events pass only the column.
	 */
	public void onNodeCellEvent( Object node, int col, AWTEvent e );

	public void onColHeaderEvent( int col, AWTEvent e );

}
