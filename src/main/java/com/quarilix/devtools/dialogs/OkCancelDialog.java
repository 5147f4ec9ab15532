package com.quarilix.devtools.dialogs;

import java.awt.Frame;

public class OkCancelDialog extends AbstractButtonDialog
{
	@Override
	protected String getDialogName()
	{
		return "OkCancelDialog";
	}

	@Override
	protected int getClosingId()
	{
		// Closing the window yields id 1, the same result as the Cancel button.
		return 1;
	}

	@Override
	protected int getDefaultId()
	{
		return 0;
	}

	@Override
	protected int getCancelId()
	{
		return 1;
	}

	public OkCancelDialog (Frame f, String title)
	{
		this (f, title, true);
	}

	public OkCancelDialog (Frame f, String title, boolean modal)
	{
		this (f, title, 0, modal);
	}

	public OkCancelDialog (Frame f, String title, int type, boolean modal)
	{
		super (f, title, type, modal);

		// button ids: 0 = OK, 1 = Cancel
		addStandardButton (0);
		addStandardButton (1);
	}

	public OkCancelDialog (Frame f)
	{
		// This form has no title, uses type -1, is not modal, and still adds buttons 0 and 1.
		super (f, null, -1, false);

		addStandardButton (0);
		addStandardButton (1);
	}
}
