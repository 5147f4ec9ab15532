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
		// Closing the window yields the same result as the Cancel button.
		return CANCEL_BUTTON;
	}

	@Override
	protected int getDefaultId()
	{
		return OK_BUTTON;
	}

	@Override
	protected int getCancelId()
	{
		return CANCEL_BUTTON;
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

		addStandardButton (OK_BUTTON);
		addStandardButton (CANCEL_BUTTON);
	}

	public OkCancelDialog (Frame f)
	{
		// This form has no title, uses type -1, is not modal, and still adds OK and Cancel.
		super (f, null, -1, false);

		addStandardButton (OK_BUTTON);
		addStandardButton (CANCEL_BUTTON);
	}
}
