package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.AlternateCommand;

/**
 * AlternateCommand that uses the NdDevFont default and bold fonts.
 */
public class FontAwareCommand extends AlternateCommand {
	public FontAwareCommand(String name) {
		super(name);
		setNormalFont(NdDevFont.getFonts().getDefaultFont());
		setBoldFont(NdDevFont.getFonts().getBoldFont());
	}

	/**
	 * Also set as the command's own selected state, which its on/off label and image follow.
	 */
	private boolean selected;

	public boolean getSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		super.setSelected(selected);
	}

	/**
	 * Attach and detach events are accepted and ignored.
	 */
	public void onAttach( AttachEvent event ) {
	}
	
	public void onDetach( AttachEvent event ) {
	}
}
