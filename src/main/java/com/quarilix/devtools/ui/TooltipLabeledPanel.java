package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

/** A labeled panel that takes any component as its content.  The label can be changed and shows a
		multi-line tooltip. */
public class TooltipLabeledPanel extends JPanel {
	private JLabel label;

	public TooltipLabeledPanel(String labelText, JComponent p, String tipText) {
		super();

		JPanel labelPanel = new JPanel(new BorderLayout(0, 0));

		// setComponent ties the multi-line tooltip to this label.
		label = new JLabel(labelText) {	// shows its tooltip as a MultiLineToolTip
			public JToolTip createToolTip() {
				MultiLineToolTip tip = new MultiLineToolTip();
				tip.setComponent(this);
				return tip;
			}
		};

		label.setToolTipText(tipText);
		// The label font comes from NdDevFont, not from the look and feel.
		label.setFont(NdDevFont.getFonts().getDefaultFont());
		labelPanel.add(label, BorderLayout.NORTH);
		applyGrayBorder(labelPanel);

		JPanel pane = new JPanel(new BorderLayout(0, 0));	// custom panel just provides padding
		pane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		// Replaces any border p already had with a 5-pixel top and 10-pixel left indent.
		p.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 0));
		pane.add(labelPanel, BorderLayout.NORTH);
		pane.add(p, BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 0));
		add(pane, BorderLayout.NORTH);	// or the layout will 'stretch'
	}


	public void setLabelText(String s) { label.setText(s); }
	public void setLabelToolTipText(String s) { label.setToolTipText(s); }


	/** This is a quick utility to put a gray border around any panel that you are ready to insert. */
	public static void applyGrayBorder(JPanel panel) {
		// Replaces any border the panel already has.
		panel.setBorder(new ColoredBorder(10, Color.gray));
	}
}
