package com.quarilix.devtools.ui;

import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A component to hold any other component in a padded panel with a label. */
public class LabeledPanel extends JPanel {

	public LabeledPanel(String label, Component c) {
		super();
		setLayout(new BorderLayout());
		// Pads 5 pixels above and below, with none at the sides.
		setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		add(
			new JLabel(
				(label.length() > 0) ? label + NdLocalizedConstants.getColon() : " "),
			BorderLayout.NORTH);
		add(c, BorderLayout.CENTER);
	}

}
