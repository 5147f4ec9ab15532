/*
 * Hidden, the panel prefers zero size so layouts give it no room; shown, it takes its UI
 * delegate's preferred size.
 */
package com.quarilix.devtools.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

public class CollapsiblePanel extends JPanel {
	public void setVisible (boolean flag) {
		super.setVisible (flag);

		if (flag) {
			setPreferredSize (ui.getPreferredSize (this));
		}
		else {
			setPreferredSize (new Dimension (0, 0));
		}
	}
}
