package com.quarilix.devtools.ui;

/**
 * Image button in toggle mode from the start.
 */
public class ImageToggleButton extends ToggleImageButton {

	public ImageToggleButton() {
		setToggleMode(true);
	}
}
