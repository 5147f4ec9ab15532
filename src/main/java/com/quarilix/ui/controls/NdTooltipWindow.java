package com.quarilix.ui.controls;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * Base class for the window that displays a tooltip.
 */
public abstract class NdTooltipWindow extends Window
{
	public NdTooltipWindow(Frame f)
	{
		// The window is owned by frame f.
		super(f);
	
	} //<PUBLIC> NdTooltipWindow(Frame)

	public abstract Dimension minimumSize();

	/**
	 * Skips the default clearing, so paint must fill the whole window itself.
	 */
	public void update(java.awt.Graphics g)
	{
		paint(g);
	
	} //<PUBLIC> update(Graphics)

	/**
	 * Sets the text to display.
	 */
	public abstract void setText(Object value);



	/**
	 * @exception NullPointerException if graphics is null
	 */
	public abstract void paint(Graphics g);

} // class NdTooltipWindow
