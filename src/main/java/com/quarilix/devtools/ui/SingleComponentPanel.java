package com.quarilix.devtools.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A JPanel that can contain no more than one component.
 */
public class SingleComponentPanel extends JPanel
{
	public SingleComponentPanel()
	{
		setLayout(new BorderLayout(0, 0));
	}

	/**
	 * Sets the content of this panel.
	 * 
	 * @param contentComponent
	 *            the new content component.
	 */
	public void setContent(Component contentComponent)
	{
		// Holding the tree lock makes remove-then-add a single step for layout and painting done
		// on other threads.
		synchronized (getTreeLock())
		{
			if (this.getComponentCount() > 0)
			{
				// Setting the current component again changes nothing.
				if (contentComponent == this.getComponent(0)) return;
				this.remove(0);
				this.add(contentComponent, BorderLayout.CENTER);
			} else
				this.add(contentComponent, BorderLayout.CENTER);
		}
		// A panel already on screen lays out and paints its new content.
		revalidate();
		repaint();
	}

	/**
	 * Gets the content component.
	 * 
	 * @return the content component. Can be null.
	 */
	public Component getContent()
	{
		return this.getComponentCount() > 0 ? this.getComponent(0) : null;
	}

	/*
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// A hidden panel asks for no space from its parent's layout.
		if (this.isVisible())
			return super.getPreferredSize();
		else
			return new Dimension(0, 0);
	}

}
