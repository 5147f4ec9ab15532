/*
 * A compact color field: a small black-bordered swatch whose background holds the current color,
 * beside a fixed 20x20 "..." button. Pressing the button opens the Swing color chooser seeded with
 * the swatch color, and a chosen color replaces the swatch background before the colorChosen hook
 * runs.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ColorChooserField extends JComponent implements ActionListener {
	private JPanel swatch;
	private JButton chooserButton;

	public ColorChooserField() {
		super();
		setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		swatch = new JPanel();
		swatch.setBorder(BorderFactory.createLineBorder(Color.black));
		swatch.setPreferredSize(new Dimension(50, 8));

		chooserButton = new JButton("...");
		chooserButton.setToolTipText(NdStrings.get("PickColor"));
		chooserButton.setPreferredSize(new Dimension(20, 20));
		chooserButton.setMinimumSize(new Dimension(20, 20));
		chooserButton.setMaximumSize(new Dimension(20, 20));
		chooserButton.addActionListener(this);

		add(Box.createHorizontalStrut(2));
		add(swatch);
		add(Box.createHorizontalStrut(2));
		add(chooserButton);
	}


	public void setColor(Color color) {
		// The swatch background is the only place the color is kept, so getColor returns whatever
		// was set last here or picked in the dialog.
		swatch.setBackground(color);
	}

	public Color getColor() {
		return swatch.getBackground();
	}

	public void actionPerformed(ActionEvent e) {
		Color newColor = JColorChooser.showDialog(NdUtil.getFrame(this),
								NdStrings.get("PickColor"),
								swatch.getBackground());
		// showDialog returns null when the dialog is cancelled, which leaves the swatch and the
		// hook untouched.
		if (newColor != null) {
			swatch.setBackground(newColor);
			colorChosen();	// allow subclass to do something
		}
	}


	/** Does nothing by default.  Override me if you'd like! */
	protected void colorChosen() {}


	/**
	 * Only the button is toggled; the swatch and this component's own enabled flag are left as
	 * they were.
	 */
	public void setEnabled(boolean flag) {
		chooserButton.setEnabled(flag);
	}
}
