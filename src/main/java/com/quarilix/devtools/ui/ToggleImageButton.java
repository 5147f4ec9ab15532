package com.quarilix.devtools.ui;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * ImageButton that can act as a toggle: in toggle mode each click flips its selected state.
 */
public class ToggleImageButton extends ImageButton {

	public ToggleImageButton() {
		super();
	}

	public void setToggleMode(boolean toggle) {
		if (toggle == isToggleMode())
			return;
		boolean enabled = isEnabled();
		setModel(toggle ? new JToggleButton.ToggleButtonModel() : new DefaultButtonModel());
		setEnabled(enabled);
	}

	public boolean isToggleMode() {
		return getModel() instanceof JToggleButton.ToggleButtonModel;
	}
}
