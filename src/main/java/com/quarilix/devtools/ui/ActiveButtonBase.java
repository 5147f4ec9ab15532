package com.quarilix.devtools.ui;

/**
 * Base of the flat buttons that jump from a field to the item it names; rollover shows that they
 * are active.
 */
public class ActiveButtonBase extends ImageButton {

	public ActiveButtonBase() {
		super();
		setFlat(true);
		setRolloverEnabled(true);
	}
}
