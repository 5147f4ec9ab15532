/*
 * Thrown by PrivilegedRunner.run with the exception of the refused or failed work as its cause.
 * Each of its four constructors passes its message and cause straight to
 * NdWrappedRuntimeException.
 */
package com.quarilix.security;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when an action is denied for security reasons.
 */
public class NdSecurityException extends NdWrappedRuntimeException
{
    public NdSecurityException()
    {
        super();
    }

    public NdSecurityException(String message)
    {
        super(message);
    }

    public NdSecurityException(Throwable cause)
    {
        super(cause);
    }

    public NdSecurityException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
