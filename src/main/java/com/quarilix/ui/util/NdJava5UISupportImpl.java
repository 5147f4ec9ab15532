package com.quarilix.ui.util;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Abstract and implement specific Java5 calls.
 */
public class NdJava5UISupportImpl
	implements NdJava5UISupport
{
	public NdJava5UISupportImpl() {}

	/**
	 * Returns whether the tool bar uses rollover buttons.
	 */
	public boolean isRollover(JToolBar toolbar)
    {
        return toolbar.isRollover();
    }

	/**
	 * Sets whether the tool bar uses rollover buttons.
	 */
	public void setRollover(JToolBar toolbar, boolean bRollover)
    {
        toolbar.setRollover(bRollover);
    }

	/**
	 * Add mouse wheel listening
	 */
	public void addMouseWheelListenerDispatchingToParent(final Component comp)
	{
		comp.addMouseWheelListener(new MouseWheelListener()
		{
			// Re-dispatching the same event lets an enclosing scroll pane scroll; with no parent
			// the event is simply dropped.
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// Send event to parent to handle the scrolling
				if (comp.getParent() != null)
					comp.getParent().dispatchEvent(e);
			}
		});
	}

	/**
	 * 
	 * @param component receive focus
	 */
	public void requestFocus(JComponent component)
	{
		// Unlike requestFocus, this does not try to activate a window that lacks focus.
		component.requestFocusInWindow();
	}
}
