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

	/** An inactive button takes no clicks. */
	public void setActive(boolean active) {
		setEnabled(active);
	}

	public boolean isActive() {
		return isEnabled();
	}
}
