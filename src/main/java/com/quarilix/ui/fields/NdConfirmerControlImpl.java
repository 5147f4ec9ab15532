package com.quarilix.ui.fields;

import java.awt.Component;

/**
 * Implementation of NdConfirmerControl built on NdConfirmerImpl.  It
 * holds the user interface component of the control and shows it
 * while some of the confirmables are not confirmed.
 */
public abstract class NdConfirmerControlImpl
       extends NdConfirmerImpl
       implements NdConfirmerControl
{
	public static final String VERSION_ID = "$Revision$";

	protected NdConfirmerControlImpl()
	{
	}

	protected NdConfirmerControlImpl(Component uiImplementation)
	{
		setUIImplementation(uiImplementation);
	}

	protected synchronized void setUIImplementation(Component
				uiImplementation)
	{
		this.uiImplementation = uiImplementation;
		// A newly set component always starts hidden, whatever the confirmables' current state.
		update(false);
	}

	/**
	 * Shows the user interface component while at least one
	 * confirmable is not confirmed, and hides it otherwise.
	 */
	@Override
	protected synchronized void update(boolean hasUnconfirmed)
	{
		// Called by processConfirmableChanged only when the state flips, after it stores the new
		// state and before the confirmables are notified.
		if (hasUnconfirmed)
			uiImplementation.setVisible(true);
		else
			uiImplementation.setVisible(false);
	}

	@Override
	public Component getUIImplementation()
	{
		return uiImplementation;
	}

	private Component uiImplementation;
}
