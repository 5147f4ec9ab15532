/*
 * Unchecked credentials failure, so it can pass through methods with no throws clause; each
 * constructor forwards its arguments to NdWrappedRuntimeException.
 */
package com.quarilix.util.credentials;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when credentials can't be obtained or are refused.
 */
public class NdCredentialsException extends NdWrappedRuntimeException
{
    public NdCredentialsException()
    {
        super();
    }

    public NdCredentialsException(String message)
    {
        super(message);
    }

    /**
     * A null cause leaves the message null too.
     */
    public NdCredentialsException(Throwable cause)
    {
        super(cause);
    }

    public NdCredentialsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
