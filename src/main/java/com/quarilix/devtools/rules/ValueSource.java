/*
 * Supplies a value and says whether the current selection is valid.
 */
package com.quarilix.devtools.rules;

interface ValueSource {
	
	public boolean isSelectionValid();

	public Object getValue();

	public default Object getSelectedValue() {
		return getValue();
	}
}
