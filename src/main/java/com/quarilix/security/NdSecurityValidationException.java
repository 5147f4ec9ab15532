/*
 * A narrower NdSecurityException for values that fail validation, so a catch of
 * NdSecurityException also takes it. Each of its four constructors hands its message and cause
 * straight to the parent.
 */
package com.quarilix.security;

/**
 * Raised when a value fails a security validation.
 */
public class NdSecurityValidationException extends NdSecurityException
{
    public NdSecurityValidationException()
    {
        super();
    }

    public NdSecurityValidationException(String message)
    {
        super(message);
    }

    public NdSecurityValidationException(Throwable cause)
    {
        super(cause);
    }

    public NdSecurityValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
