/*
 * Thrown by a repository's authorization manager when opening or closing its connection fails or a
 * request is denied; all four constructors pass message and cause unchanged to
 * NdRepositoryException.
 */
package com.quarilix.repository.base;

public class NdRepositoryAuthorizationException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryAuthorizationException()
    {
        super();
    }

    public NdRepositoryAuthorizationException(String message)
    {
        super(message);
    }

    public NdRepositoryAuthorizationException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryAuthorizationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
