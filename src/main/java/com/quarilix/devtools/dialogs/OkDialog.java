package com.quarilix.devtools.dialogs;

import java.awt.Frame;

/**
 * A single OK button, id 0, serves as closing, default and cancel button.
 */
public class OkDialog extends AbstractButtonDialog
{
	protected int getClosingId()
	{
		return 0;
	}

	protected int getDefaultId()
	{
		return 0;
	}

	protected int getCancelId()
	{
		return 0;
	}

	public OkDialog(Frame parent, String title, int dummy)
	{
		super(parent, title, dummy);
		addButton(0, getPaddedOkLabel(3));
	}

	public OkDialog(Frame parent, String title)
	{
		// Passes 1 as dummy.
		this(parent, title, 1);
	}

	protected String getDialogName()
	{
		return "OkDialog";
	}
}
