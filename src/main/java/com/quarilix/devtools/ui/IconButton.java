package com.quarilix.devtools.ui;

/**
 * Button that shows only its image; the caption stays as the accessible name.
 */
public class IconButton extends ImageButton {

	public IconButton() {
		super();
		setIconOnly(true);
	}
}
