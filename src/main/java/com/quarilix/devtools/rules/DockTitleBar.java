/*
 * Title strip for a docked panel: a caption label with an optional icon, plus undock and close
 * buttons on the right. Everything is painted in the active-caption system color. The buttons
 * never take keyboard focus and report clicks through their action commands "dock" and "close" to
 * listeners added on the bar. The preferred height is fixed by the default font and a minimum.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DockTitleBar extends NdDevJPanel {

	/**
	 * Computed once, when the class loads, from the default font's metrics.
	 */
	private static final int fontHeight =
		NdDevFont
			.getFonts()
			.getFontMetrics(NdDevFont.getFonts().getDefaultFont())
			.getHeight();
	/**
	 * The bar is at least 17 pixels tall: a font height of 14 gives 17, and 20 gives 20.
	 */
	private static final int preferredHeight = Math.max(fontHeight, 17);
	private JButton closeButton;
	private JButton undockButton;
	private JLabel titleLabel;
	private JPanel buttonPanel;

	public DockTitleBar(NdAdvisorBuilderContext ctx) {
		this(ctx, "");
	}

	public DockTitleBar(NdAdvisorBuilderContext ctx, String title) {
		super(ctx);
		SystemColor systemColor = SystemColor.activeCaption;
		setBackground(systemColor);
		setBorder(BorderFactory.createLineBorder(systemColor));
		setLayout(new BorderLayout());
		titleLabel = new JLabel(title);
		titleLabel.setFont(NdDevFont.getFonts().getTitleFont());
		titleLabel.setBackground(systemColor);
		titleLabel.setForeground(SystemColor.activeCaptionText);
		add(titleLabel, BorderLayout.CENTER);

		// A no-op requestFocus and a false isFocusTraversable keep the button from taking keyboard
		// focus by request or by traversal.
		undockButton = new JButton() {
			@Override
			public void requestFocus() {
			}
			@Override
			public boolean isFocusTraversable() {
				return false;
			}
		};
		undockButton.setIcon(
			new ImageIcon(NdDevImage.getImage("UndockButton")));
		undockButton.setMargin(new Insets(0, 1, 0, 1));
		undockButton.setText(null);
		// One listener added through addActionListener gets both buttons' events and tells them
		// apart by "dock" or "close".
		undockButton.setActionCommand("dock");
		undockButton.setToolTipText(NdStrings.get("Undock"));

		closeButton = new JButton() {
			@Override
			public void requestFocus() {
			}
			@Override
			public boolean isFocusTraversable() {
				return false;
			}
		};
		closeButton.setIcon(new ImageIcon(NdDevImage.getImage("CloseButton")));
		closeButton.setMargin(new Insets(0, 1, 0, 1));
		closeButton.setText(null);
		closeButton.setActionCommand("close");
		closeButton.setToolTipText(NdStrings.get("Close"));

		// The one-row grid gives both buttons equal width, with undock to the left of close.
		buttonPanel = new JPanel(new GridLayout(1, 2, 0, 0));
		buttonPanel.setBackground(systemColor);
		buttonPanel.add(undockButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.EAST);
	}

	@Override
	public Dimension getPreferredSize() {
		// Height stays at preferredHeight whatever the title or icon; the width is a nominal 10.
		return new Dimension(10, preferredHeight);
	}

	public void setTitleIcon(Image icon) {
		// A null icon leaves the current icon in place, so this cannot clear it.
		if (icon != null) {
			titleLabel.setIcon(new ImageIcon(icon));
		}
		invalidate();
	}

	public Image getTitleIcon() {
		// The cast holds while the label's icon is only set through setTitleIcon, which always
		// wraps the image in an ImageIcon.
		ImageIcon icon = (ImageIcon) titleLabel.getIcon();
		return icon != null ? icon.getImage() : null;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
		revalidate();
		repaint();
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setSmallImage(Image icon) {
		setTitleIcon(icon);
	}

	public void setTitleVisible(boolean isVisible) {
		titleLabel.setVisible(isVisible);
	}

	public void setButtonsVisible(boolean isVisible) {
		buttonPanel.setVisible(isVisible);
	}

	public boolean isButtonsVisible() {
		return buttonPanel.isVisible();
	}

	public void setUndockVisible(boolean isVisible) {
		undockButton.setVisible(isVisible);
	}

	public boolean isUndockVisible() {
		return undockButton.isVisible();
	}

	/**
	 * The same listener is added to both buttons, so it must check the action command.
	 */
	public synchronized void addActionListener(ActionListener listener) {
		closeButton.addActionListener(listener);
		undockButton.addActionListener(listener);
	}

	public synchronized void removeActionListener(ActionListener listener) {
		closeButton.removeActionListener(listener);
		undockButton.removeActionListener(listener);
	}

	@Override
	public Insets getInsets() {
		// A new Insets each call: 2 pixels left and right, none top or bottom.
		return new Insets(0, 2, 0, 2);
	}
}
