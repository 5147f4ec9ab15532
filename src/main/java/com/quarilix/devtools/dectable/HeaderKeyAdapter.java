/*
 * Sends every key press on the header to the view's header table for edit-key handling.
 */
package com.quarilix.devtools.dectable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class HeaderKeyAdapter extends KeyAdapter {
	final NdMetaphorTableView tableView;

	HeaderKeyAdapter(NdMetaphorTableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void keyPressed(KeyEvent event)
	{
		// Uses the header table, whereas the column header adapter uses the column header table.
		tableView.headerTable.handleEditKey(event);
	}
}
