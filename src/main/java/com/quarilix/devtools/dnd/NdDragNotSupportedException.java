package com.quarilix.devtools.dnd;

import com.quarilix.util.NdWrappedException;

/**
 * Basic Exception that wraps around the api specific exceptions
 * for the current drag-and-Drop framework implementation
 *
 */
public class NdDragNotSupportedException extends NdWrappedException
{
	/**
	 * The four constructors pass the message and cause straight to NdWrappedException.
	 */
	public NdDragNotSupportedException()
	{
		super();
	}

	public NdDragNotSupportedException(String msg)
	{
		super(msg);
	}
	
	public NdDragNotSupportedException(Throwable t)
	{
		super(t);
	}
	
	public NdDragNotSupportedException(String msg, Throwable t)
	{
		super (msg, t);
	}
}
