/*
 * The repository object model's exception, able to wrap a cause. The connection, directory and
 * subproject exceptions here all extend it.
 */
package com.quarilix.template.repository;

import com.quarilix.util.NdWrappedException;

public class NdRomException extends com.quarilix.util.NdWrappedException
{
    public NdRomException()
    {
        super();
    }

    public NdRomException(String message)
    {
        super(message);
    }

    /**
     * This is the wrapping form NdRomFactory uses to carry the NdRepositoryFactoryException and
     * NdRepositoryException it catches.
     */
    public NdRomException(Throwable cause)
    {
        super(cause);
    }

    public NdRomException(String message, Throwable cause)
    {
        super(message, cause);
    }
    /** @return the exception this one wraps, or null. */
    public Throwable getException()
    {
        return getSourceThrowable();
    }
}
