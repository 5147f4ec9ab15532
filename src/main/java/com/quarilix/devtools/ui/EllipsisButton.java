package com.quarilix.devtools.ui;

/**
 * Small "..." button beside a field that opens a chooser for the field's value.
 */
public class EllipsisButton extends ImageButton {

	public EllipsisButton() {
		super();
		setMargin(new java.awt.Insets(0, 2, 0, 2));
	}
}
