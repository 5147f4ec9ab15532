package com.quarilix.devtools.ui;

import javax.swing.JTextField;

/**
 * Text field that edits one cell of a score-model bin table.
 */
public class BinTextField extends JTextField {

	public BinTextField() {
		super();
	}
}
