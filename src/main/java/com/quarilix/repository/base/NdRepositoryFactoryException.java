/*
 * NdRepositoryFactory throws this when a connection class cannot be loaded, built or cast;
 * catching NdRepositoryException also catches it.
 */
package com.quarilix.repository.base;

public class NdRepositoryFactoryException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryFactoryException()
    {
        super();
    }

    public NdRepositoryFactoryException(String message)
    {
        super(message);
    }

    public NdRepositoryFactoryException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryFactoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
