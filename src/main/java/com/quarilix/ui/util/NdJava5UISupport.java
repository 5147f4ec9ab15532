package com.quarilix.ui.util;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Abstract and implement specific Java5 calls.
 */
public interface NdJava5UISupport
{
 	/**
     * @return <code>true</code> if the tool bar uses rollover buttons.
	 * @param toolBar tool bar
	 */
	public boolean isRollover(JToolBar toolBar);

 	/**
     * Sets whether the tool bar uses rollover buttons.
	 * @param toolBar tool bar
	 * @param rollover <code>true</code> if rollover
	 */
	public void setRollover(JToolBar toolBar, boolean rollover);

 	/**
     * Adds a mouse wheel listener that forwards wheel events to the component's parent.
	 * @param comp component
	 */
	public void addMouseWheelListenerDispatchingToParent(Component comp);

 	/**
     * Requests the focus for the component.
	 * @param comp component
	 */
	public void requestFocus(JComponent comp);
}
