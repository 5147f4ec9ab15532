/*
 * Raised by NdDragListenerFactory when no drag-and-drop implementation is available; it carries a
 * message, a cause, both, or neither.
 */
package com.quarilix.devtools.dnd;

import com.quarilix.util.NdWrappedException;

public class NdDragImplementationNotFoundException extends NdWrappedException
{
	public NdDragImplementationNotFoundException()
	{
		super();
	}

	public NdDragImplementationNotFoundException(String msg)
	{
		super(msg);
	}
	
	public NdDragImplementationNotFoundException(Throwable t)
	{
		super(t);
	}
	
	public NdDragImplementationNotFoundException(String msg, Throwable t)
	{
		super (msg, t);
	}
}
