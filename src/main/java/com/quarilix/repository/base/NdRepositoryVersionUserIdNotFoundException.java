/*
 * A separate checked repository exception type, so callers can catch it apart from other
 * repository errors; its four constructors pass message and cause unchanged.
 */
package com.quarilix.repository.base;

public class NdRepositoryVersionUserIdNotFoundException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryVersionUserIdNotFoundException()
    {
        super();
    }

    public NdRepositoryVersionUserIdNotFoundException(String message)
    {
        super(message);
    }

    public NdRepositoryVersionUserIdNotFoundException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryVersionUserIdNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
