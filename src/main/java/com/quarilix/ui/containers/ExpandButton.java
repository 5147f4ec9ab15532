package com.quarilix.ui.containers;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdImageLoader;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.Borders;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A button that shows an expanded or a collapsed icon.
 */
public class ExpandButton extends JButton
{

	private static Icon collapsedIcon;
	private static Icon expandedIcon;

	static
	{
		// The look and feel is initialized before the UIManager lookup, so the icon keys are
		// defined. Both icons are shared by all instances.
		NdUtil.initializeSwingLookAndFeel();

		expandedIcon = (Icon) UIManager.get("NdExpandButton.expandedIcon");
		collapsedIcon = (Icon) UIManager.get("NdExpandButton.collapsedIcon");
	}

	private static Icon loadIcon(String file)
	{
		return new ImageIcon(NdImageLoader.loadImageSafely(NdOutliner.class, file));
	}

	/**
	 * Constructs an expand button.
	 */
	public ExpandButton()
	{
		setName("ExpandButton");
		// Every button starts in the expanded state.
		setIcon(expandedIcon);
		setText(null);
		setFocusPainted(false);

		setMargin(new Insets(2, 2, 2, 2));

		if(!NdUtil.isXPLookAndFeel())
		{
			// The button border is not used for the XP Look & Feel.
			Border b = Borders.getButtonBorder();
			Border compound;

			// Is the real .NET support enabled?
			if(NdDotNETLib.isDotNETSupportEnabled())
			{
				// With .NET support enabled, an extra 2-pixel empty border is nested inside the
				// button border.
				compound = BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(2, 2, 2, 2));
			}
			else
			{
				compound = b;
			}

			setBorder(compound);
		}

		setAlignmentY(0.5F);
	}

	/**
	 * Gets a value indicating whether the button is expanded.
	 */
	public boolean isExpanded()
	{
		// Comparison is by identity with the shared icon, so any other icon set through setIcon
		// reads as collapsed.
		return (getIcon() == expandedIcon);
	}

	/**
	 * Sets the icon for the button based on the expand state.
	 *
	 * @param expandFlag If true the button becomes expanded, otherwise
	 *        it becomes collapsed.
	 */
	public void setExpanded(boolean expandFlag)
	{
		setIcon(expandFlag ? expandedIcon : collapsedIcon);
	}

	/**
	 * Expand buttons cannot receive the focus.
	 */
	@Override
	public boolean isFocusTraversable()
	{
		// Together with the empty requestFocus, this keeps the button out of keyboard focus.
		return false;
	}

	/**
	 * Ignored; expand buttons do not take the keyboard focus.
	 */
	@Override
	public void requestFocus()
	{
	}
}
