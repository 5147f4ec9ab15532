package com.quarilix.devtools.ui;

import javax.swing.JComponent;

/**
 * Supplies the components and enabled state of each row.
 */
public interface RowComponentSource {
	/**
	 * Return the enabled state of each row.
	 */
	public boolean isItemEnabled(int row);
	/**
	 * Components shown for a row's name and detail parts.
	 */
	public JComponent getNameComponent(int row);
	public JComponent getDetailComponent(int row);
}
