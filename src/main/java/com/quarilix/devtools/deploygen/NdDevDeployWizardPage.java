/*
 * Base for the deploy wizard's pages. Each page keeps its owning NdDevDeployWizard and a padded
 * BorderLayout content panel that subclasses fill, and it reaches the wizard's dialog and edited
 * object through that wizard. LinePanel supplies a border drawn as a horizontal line.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.wizards.WizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Abstract class for wizard pages.
 */
public abstract class NdDevDeployWizardPage extends WizardPage
{
	public static final int SPACING_MEDIUM = 5;

	public static final int SPACING_LARGE = 10;

	public static final int SPACING_SMALL = 2;

	private static final int HORIZONTAL_PADDING = 15;

	private static final int VERTICAL_PADDING = 0;

	protected NdDevDeployWizardPage(NdDevDeployWizard wizard, String title)
	{
		super(title);
		this.wizard = wizard;
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		// The empty border pads the content by 15 on the left and right and by 0 on the top and
		// bottom.
		contentPanel.setBorder(BorderFactory.createEmptyBorder(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING,
				HORIZONTAL_PADDING));

		// The content panel fills the center of the page's own area.
		addPanel(contentPanel, BorderLayout.CENTER);
	}

	public NdDevDeployWizardPage(NdDevDeployWizard wizard)
	{
		this(wizard, "");
	}

	/**
	 * Returns the parent window frame.
	 * 
	 * @return the parent window frame
	 */
	protected Frame getParentFrame()
	{
		// The cast requires the wizard dialog's parent to be a Frame, and any other parent throws
		// ClassCastException.
		return (Frame) getWizard().getDialog().getParent();
	}

	/**
	 * Returns the deploy wizard.
	 * 
	 * @return the deploy wizard
	 */
	public NdDevDeployWizard getWizard()
	{
		return this.wizard;
	}

	/**
	 * Returns the edited object.
	 * 
	 * @return the edited object
	 */
	public NdDevDeployEditedObject getEditedObject2()
	{
		return (NdDevDeployEditedObject) getWizard().getEditedObject();
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	/**
	 * Special panel for displaying a line in the window
	 */
	public static class LinePanel extends JPanel
	{
		@Override
		public Border getBorder()
		{
			// A new border object is returned on every call, so this line is drawn regardless of
			// any border set through setBorder.
			return new AbstractBorder()
			{
				@Override
				public void paintBorder(Component component, Graphics g, int x, int y, int width, int height)
				{
					g.setColor(Color.gray);
					// Both gray lines run from x+2 to x+width-4, at y+1 and at y, with a white
					// line at y+2 below them; with x 0 and width 100 each line spans 2 to 96.
					int[] xPoints = { x + 2, x + width - 3 - 1 };
					int[] yPoints = { y + 1, y + 1 };
					g.drawPolyline(xPoints, yPoints, 2);
					g.drawLine(x + 2, y, x + width - 3 - 1, y);
					g.setColor(Color.white);
					g.drawLine(x + 2, y + 2, x + width - 3 - 1, y + 2);
				}
			};
		}
	}

	private NdDevDeployWizard wizard;

	private JPanel contentPanel;
}
