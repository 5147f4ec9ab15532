/*
 * Repository exception raised when an authorization manager denies a request. Because it is an
 * NdRomException, it passes through the same throws clauses as other repository failures.
 */
package com.quarilix.template.repository.security;

import com.quarilix.template.repository.NdRomException;

public class NdPromAuthorizationException extends com.quarilix.template.repository.NdRomException
{
    public NdPromAuthorizationException()
    {
        super();
    }

    public NdPromAuthorizationException(String message)
    {
        super(message);
    }

    public NdPromAuthorizationException(Throwable cause)
    {
        super(cause);
    }

    public NdPromAuthorizationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
