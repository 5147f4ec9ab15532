package com.quarilix.devtools.ui;

import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The PopupPanel takes care of showing a panel over a given component
 * and finding a suitable size and position for the panel.
 *
 */
public class PopupPanel extends JPanel
{
	private JComponent content;
	private boolean useLayeredPane = false;
	private Dimension referenceSize;

	/**
	 * Constructor
	 */
	public PopupPanel(
	)
	{
		super();
		setLayout(new BorderLayout());
		setDoubleBuffered(true);
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(java.awt.Color.darkGray));
	}

	/**
	 * Enables or disables the use of the layered pane when displaying the contents of the
	 * pop-up panel.
	 *
	 * @param state the state of the boolean
	 */
	public void setUseLayeredPane(
		boolean state
	)
	{
		useLayeredPane = state;
	}

	/**
	 * Sets an input value that can be used to determine the preferred size of the
	 * popup panel.
	 *
	 * @param size the size of the conceptual panel
	 */
	public void setReferenceSize(
		Dimension size
	)
	{
		referenceSize = size;
	}

	/**
	 * Gets the reference size for the pop-up panel.
	 *
	 * @return the reference size
	 */
	public Dimension getReferenceSize(
	)
	{
		return referenceSize;
	}

	/**
	 * Finds a layered pane to work with.
	 *
	 * @param component the component to derive into layered pane
	 * @return the layered pane
	 */
	private JLayeredPane findLayeredPane(
		JComponent component
	)
	{
		// The component must already sit in a root pane; otherwise getRootPane yields null and
		// this call fails.
		return SwingUtilities.getRootPane(component).getLayeredPane();
	}

	/**
	 * The preferred size is computed from the width of the reference
	 * component, or from the first character's view of a showing text content.
	 */
	@Override
	public Dimension getPreferredSize(
	)
	{
		Dimension d = computePreferredSize();

		if (content instanceof JTextComponent)
		{
			// Text content is measured only while it is showing.
			if (content.isShowing())
			{
				JTextComponent textComp = (JTextComponent) content;

				try
				{
					// Gives the text a large area to lay out in before modelToView(0). The popup
					// then takes the size of the first character position, replacing the computed
					// size entirely.
					textComp.setSize(1000, 1000);
					super.getPreferredSize();
					Rectangle r2 = textComp.modelToView(0);
					d = r2.getSize();
				}
				catch (BadLocationException ex)
				{
				}
			}
		}

		return d;
	}

	private Dimension computePreferredSize(
	)
	{
		Dimension d = super.getPreferredSize();
		Dimension min = getMinimumSize();

		// Content marked with the prologue comment gets extra room
		if (content != null)
		{
			// Any non-null content must have a JEditorPane as its first child.
			JEditorPane editorPane = (JEditorPane) content.getComponent(0);
			String text = editorPane.getText();
			// Only content marked with this prologue gets a recomputed width; other content keeps
			// its layout size, raised to the minimum.
			int index = text.indexOf("<!--MVH_PROLOGUE-->");

			if (index >= 0)
			{
				int w = 0;
				d.height = d.height + 4;

				if (text.indexOf("<select") > -1)
				{
					Component[] tempComps = editorPane.getComponents();

					for (int i = 0; i < tempComps.length; i++)
					{
						if (w < tempComps[i].getPreferredSize().width)
						{
							// Under Swing 1.1.1, only children already given a width are counted.
							if (
								!NdSystemProperties.isUsingSwing111() ||
								(tempComps[i].getSize().width > 0)
							)
							{
								w = tempComps[i].getPreferredSize().width;
							}
						}
					}
					// Same 27-pixel margin, border and image allowance as below.
					w += 27;
				}
				else
				{
					// The reference size must be set before marked content without a select is
					// shown.
					w = referenceSize.width;

					// Narrow references are raised to 32 without the 27-pixel allowance.
					if (referenceSize.width < 32)
					{
						w = 32;
					}
					else
					{
						//2 margin + 2 * 2 border = 6
						//20 image + 1 divider with border = 21
						w += 27;
					}
				}

				// A reference width of 100 gives 100 + 27 + 35 = 162; a width of 20 gives 32 + 35
				// = 67. A second child then adds its width.
				w += 35;
				d.width = w;
				Component[] comps = content.getComponents();

				// A second child is taken to be the cell editor.
				if (comps.length == 2)
				{
					Component cellComponent = comps[1];
					Dimension cellSize = cellComponent.getPreferredSize();
					// add the cell editor
					d.width += cellSize.width;
				}
			}
		}

		// Never smaller than the minimum size in either direction.
		if (d.width < min.width)
		{
			d.width = min.width;
		}

		if (d.height < min.height)
		{
			d.height = min.height;
		}

		return d;
	}

	/**
	 * Explicit definition of insets to be 0, 0, 0, 0
	 * @return the zero value for insets
	 */
	public Insets getZeroInsets(
	)
	{
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * Sets the content of the panel. The content may be replaced as
	 * a whole.
	 *
	 * @param c the content
	 * @return true if the components were installed
	 */
	private boolean setContent(
		JComponent c
	)
	{
		boolean wasInstalled = false;

		// Re-setting the same content changes nothing and returns false.
		if (content == null)
		{
			add(c, BorderLayout.CENTER);
			wasInstalled = true;
		}
		else if (c != content)
		{
			remove(content);

			// add the new content
			add(c, BorderLayout.CENTER);
			wasInstalled = true;
		}

		content = c;
		return wasInstalled;
	}

	/**
	 * Clears the content from the panel
	 */
	public void clearContent(
	)
	{
		if (content != null)
		{
			// This removes every child, not just the content.
			removeAll();
			content = null;
		}
	}

	/**
	 * @see java.awt.Component#update(graphics)
	 */
	@Override
	public void update(
		Graphics graphics
	)
	{
		paint(graphics);
	}

	/**
	 * Displays the panel over its parent at an optimal size.
	 *
	 * @param parentComponent the parent component
	 * @param component the component to display over
	 * @param xPos suggested location on x coordinate
	 * @param yPos suggested location on y coordinate
	 */
	public void showOver(
		JComponent parentComponent,
		JComponent component,
		int xPos,
		int yPos
	)
	{
		// Content must be installed before sizing, since the preferred size depends on it.
		setContent(component);

		if (useLayeredPane)
		{
			JLayeredPane layers = findLayeredPane(parentComponent);
			// POPUP_LAYER at position 0 places the panel in front of everything else in that
			// layer.
			layers.add(this, JLayeredPane.POPUP_LAYER, 0);
		}
		else
		{
			parentComponent.add(this);
		}

		// Computed once and passed to the deferred step, so both use the same size.
		Dimension d = getPreferredSize();
		positionLater(parentComponent, xPos, yPos, d);
		setSize(d);
		// The suggested position is applied now; positionNow adjusts it later on the event queue.
		setLocation(xPos, yPos);
	}

	/**
	 * Schedules the layout of the panel to occur in the event queue.
	 *
	 * @param component the parent component
	 * @param xPos suggested location on x coordinate
	 * @param yPos suggested location on y coordinate
	 * @param d the preferred dimension of the content component
	 */
	public void positionLater(
		final JComponent component,
		final int xPos,
		final int yPos,
		final Dimension d
	)
	{
		SwingUtilities.invokeLater
		(
			new Runnable() {
				public void run() {
					positionNow(component, xPos, yPos, d);
				}
			}
		);
	}

	/**
	 * Shows the panel now on the screen.
	 *
	 * @param component the parent component
	 * @param xPos suggested location on x coordinate
	 * @param yPos suggested location on y coordinate
	 * @param d the preferred dimension of the content component
	 */
	final void positionNow(
		final JComponent component,
		final int xPos,
		final int yPos,
		final Dimension d
	)
	{
		Point p = computeLocation(xPos, yPos, d, component);
		applyBounds(p, d, component);

		setSize(d);
		if (useLayeredPane)
		{
			JLayeredPane layers = findLayeredPane(component);
			// The point is relative to the parent component, so it is converted into the
			// coordinates of the layered pane that holds the panel.
			setLocation(SwingUtilities.convertPoint(component, p.x, p.y, layers));
		}
		else
		{
			setLocation(p);
		}

		int n = content.getComponents().length;

		for (int i = 0; i < n; i++)
		{
			// Every child of the content must be a JComponent.
			JComponent editorComp = (JComponent) content.getComponent(i);
			editorComp.setSize(editorComp.getPreferredSize());
		}
		Container parent = getParent();

		if (parent != null)
		{
			Rectangle bounds = getBounds();
			// Repaints only the area the panel covers.
			parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * Hides the popup panel
	 */
	@Override
	public void hide(
	)
	{
		Container parent = getParent();

		if (parent != null)
		{
			// The bounds are read before removal so the vacated area is repainted.
			Rectangle bounds = getBounds();
			parent.remove(this);
			parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * Finds a suitable location for the specified panel size
	 * near the given anchor location.
	 *
	 * @param xPos suggested location on x coordinate
	 * @param yPos suggested location on y coordinate
	 * @param d the preferred dimension of the content component
	 * @param component the parent component
	 */
	private Point computeLocation(
		int xPos,
		int yPos,
		Dimension d,
		JComponent component
	)
	{
		Dimension parentSize = component.getSize();

		int xOffset = computeOffset(xPos, d.width, parentSize.width);
		int yOffset = computeOffset(yPos, d.height, parentSize.height);

		return new Point(xPos + xOffset, yPos + yOffset);
	}

	/**
	 * Helper method that returns the necessary offset position for either
	 * x or y to ensure that the popup panel is not displayed outside of
	 * the parent's viewport.
	 *
	 * @param pos the position x or y to be adjusted by offset
	 * @param panelSize size of the given panel
	 * @param parentSize size of the parent's viewport
	 * @return the necessary offset
	 */
	private int computeOffset(
		int pos,
		int panelSize,
		int parentSize
	)
	{
		int offset = 0;

		// A panel larger than the parent is left at its suggested position.
		if (panelSize > parentSize)
		{
			// special case: panel size is larger than viewport size
			return offset;
		}

		// A negative result shifts the panel back so it ends 2 pixels inside the parent. Parent
		// 300, position 250 and panel 100 give -52, so the panel spans 198 to 298.
		offset = parentSize - pos - panelSize - 2;

		// The panel is only ever moved up or left, never pushed down or right.
		if (offset > 0)
		{
			offset = 0;
		}

		return offset;
	}

	/**
	 * Scrolls the parent component so that the panel area is visible.
	 * @param pos the optimal position
	 * @param size the size of the panel
	 * @param parent the parent component
	 */
	private void applyBounds(
		Point pos,
		Dimension size,
		JComponent parent
	)
	{
		Rectangle rect = new Rectangle(pos.x, pos.y, size.width, size.height);

		scrollIntoView(parent, rect);
	}

	/**
	 * Invokes the scroll operation to make panel visible.
	 * @param parent the parent component
	 * @param rect the rectangle defining the visible panel
	 */
	private void scrollIntoView(
		final JComponent parent,
		final Rectangle rect
	)
	{
		SwingUtilities.invokeLater
		(
			new Runnable() {
				public void run() {
					// Deferred to the event queue so scrolling happens after the pending layout.
					parent.scrollRectToVisible(rect);
				}
			}
		);
	}

}
