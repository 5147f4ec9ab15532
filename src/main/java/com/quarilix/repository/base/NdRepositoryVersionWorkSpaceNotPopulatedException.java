/*
 * A separate checked repository exception type, so callers can catch it apart from other
 * repository errors; its four constructors pass message and cause unchanged to
 * NdRepositoryException.
 */
package com.quarilix.repository.base;

public class NdRepositoryVersionWorkSpaceNotPopulatedException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryVersionWorkSpaceNotPopulatedException()
    {
        super();
    }

    public NdRepositoryVersionWorkSpaceNotPopulatedException(String message)
    {
        super(message);
    }

    public NdRepositoryVersionWorkSpaceNotPopulatedException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryVersionWorkSpaceNotPopulatedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
