/*
 * Shows a small button that navigates to a resource. setResource sets the icon (the resource image
 * with a goto overlay) and a tooltip made of a prefix and the display path, or hides the button
 * when given null. A click moves the context's tree model to the current resource. The button is
 * enabled only when the caller asked for it and it is not locked.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ui.util.NdOverlayIcon;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class NdDevEditorNavigationButton extends NdDevActiveButton {
	private NdDevResource resource;
	private String tooltipPrefix;
	private boolean locked = false;
	private boolean disabledRequested;

	public NdDevEditorNavigationButton(NdAdvisorBuilderContext context) {
		super(context);
		setFont(NdDevFont.getFonts().getSmallDefaultFont());
		setImage2(NdDevImage.getImage("edit"));
		setFlat(false);
		setBorderColor(RuleResourceBase.controlColor);
		setMaximumSize(new Dimension(16, 16));

		tooltipPrefix = NdStrings.get("Goto");

		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (resource != null) {
					getContext().getTreeModel().navigateTo(resource);
				}
			}
		});
	}

	@Override
	public void setEnabled(boolean b) {
		// The caller's request is kept so setLocked can apply it again: setEnabled(true) while
		// locked leaves the button disabled, and setLocked(false) then enables it.
		disabledRequested = !b;
		super.setEnabled(b && !locked);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		// Re-applies the requested enabled state so a new lock takes effect at once.
		setEnabled(!disabledRequested);
	}

	/**
	 * The prefix is read only in setResource, so it must be set before the resource for the
	 * tooltip to use it.
	 */
	public void setTooltipPrefix(String prefix) {
		tooltipPrefix = prefix;
	}

	public void setResource(NdDevResource r) {
		resource = r;
		if (r != null) {
			Image base = r.getImage();
			Image overlay = NdDevImage.getImage("Goto");
			// A resource without an image shows the goto overlay alone.
			final Image composite = base != null ? NdOverlayIcon
					.createOverlaidImage(base, overlay, 2, 3) : overlay;
			setIcon(new ImageIcon(composite));
			setToolTipText(tooltipPrefix + ":\n" + r.getDisplayPath());
			setVisible(true);
		} else {
			setToolTipText(null);
			setVisible(false);
		}
	}
}
