/*
 * A distinct NdWrappedException subtype that callers can catch by type; its four constructors pass
 * the optional message and cause unchanged to the matching superclass constructors.
 */
package com.quarilix.devtools.rules;

import com.quarilix.util.NdWrappedException;

public class NdDuplicateDebuggerConnectionException extends NdWrappedException
{
	public NdDuplicateDebuggerConnectionException()
	{	super();
	}

	public NdDuplicateDebuggerConnectionException(Throwable causeException)
	{	super(causeException);
	}

	public NdDuplicateDebuggerConnectionException(String message)
	{	super(message);
	}

	public NdDuplicateDebuggerConnectionException(String message, Throwable causeException)
	{	super(message, causeException);
	}
}
