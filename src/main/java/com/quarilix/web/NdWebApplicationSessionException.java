/*
 * Reports a failing web application session, such as a context with no session manager or an
 * invalidated session, as an unchecked exception. Each constructor hands its message and cause to
 * the superclass unchanged.
 */
package com.quarilix.web;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when a session of a web application fails.
 */
public class NdWebApplicationSessionException extends NdWrappedRuntimeException
{
    public NdWebApplicationSessionException()
    {
        super();
    }

    public NdWebApplicationSessionException(String message)
    {
        super(message);
    }

    public NdWebApplicationSessionException(Throwable cause)
    {
        super(cause);
    }

    public NdWebApplicationSessionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
