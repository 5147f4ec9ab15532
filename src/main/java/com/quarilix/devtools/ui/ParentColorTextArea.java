package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * Read-only text area that inherits the background color from its parent.
 *
 */
public class ParentColorTextArea extends JTextArea
{
	public ParentColorTextArea(String text,int rows,int columns)
	{
		super(text,rows,columns);

		// Use the builder's default font, no border, read-only, wrapping at word boundaries
		setFont(NdDevFont.getFonts().getDefaultFont());
		setBorder(BorderFactory.createEmptyBorder());
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/**
	 * Zero rows and columns let the text area size itself from its text.
	 */
	public ParentColorTextArea(String text)
	{ this(text,0,0); }

	@Override
	public Color getBackground()
	{
		// Follows the parent's color on every call, so setBackground has no visible effect while a
		// parent exists.
		Component p = getParent();
		if (p != null)
			return p.getBackground();
		else
			return super.getBackground();
	}
}
