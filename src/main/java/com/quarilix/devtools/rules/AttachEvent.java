package com.quarilix.devtools.rules;

import java.util.EventObject;

/**
 * Tells a command that it was attached to, or detached from, the component that shows it.
 */
public class AttachEvent extends EventObject
{
	public AttachEvent(Object source)
	{
		super(source);
	}
}
