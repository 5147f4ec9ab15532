/*
 * Builds a dialog on AbstractButtonDialog that holds only an OK button labelled by
 * getPaddedOkLabel(3); the two-argument constructor passes 1 as the third argument.
 */
package com.quarilix.devtools.dialogs;

import java.awt.Frame;

/**
 * A single OK button serves as closing, default and cancel button.
 */
public class OkDialog extends AbstractButtonDialog
{
	protected int getClosingId()
	{
		return OK_BUTTON;
	}

	protected int getDefaultId()
	{
		return OK_BUTTON;
	}

	protected int getCancelId()
	{
		return OK_BUTTON;
	}

	public OkDialog(Frame parent, String title, int dummy)
	{
		super(parent, title, dummy);
		addButton(OK_BUTTON, getPaddedOkLabel(3));
	}

	public OkDialog(Frame parent, String title)
	{
		this(parent, title, 1);
	}

	protected String getDialogName()
	{
		return "OkDialog";
	}
}
