/*
 * An unchecked repository exception that may wrap a cause; its four constructors pass the message
 * and cause straight to the wrapped-exception base class.
 */
package com.quarilix.template.repository;

import com.quarilix.util.NdWrappedRuntimeException;

public class NdRomRuntimeException extends com.quarilix.util.NdWrappedRuntimeException
{
    public NdRomRuntimeException()
    {
        super();
    }

    public NdRomRuntimeException(String message)
    {
        super(message);
    }

    public NdRomRuntimeException(Throwable cause)
    {
        super(cause);
    }

    public NdRomRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
    /** @return the exception this one wraps, or null. */
    public Throwable getException()
    {
        // Returns whatever the base class holds as its source throwable.
        return getSourceThrowable();
    }
}
