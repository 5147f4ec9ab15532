/*
 * Sends every key press on the column header to the view's column header table for edit-key
 * handling.
 */
package com.quarilix.devtools.dectable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The table view is kept in a final field and read again on each key press.
 */
class ColumnHeaderKeyAdapter extends KeyAdapter {
	final NdMetaphorTableView tableView;

	ColumnHeaderKeyAdapter(NdMetaphorTableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void keyPressed(KeyEvent event)
	{
		tableView.columnHeaderTable.handleEditKey(event);
	}
}
