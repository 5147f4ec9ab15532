/*
 * A separate checked repository exception type, so callers can catch it apart from other
 * repository errors; its four constructors pass message and cause unchanged.
 */
package com.quarilix.repository.base;

public class NdRepositoryVersionScmConnectionException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryVersionScmConnectionException()
    {
        super();
    }

    public NdRepositoryVersionScmConnectionException(String message)
    {
        super(message);
    }

    public NdRepositoryVersionScmConnectionException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryVersionScmConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
