/*
 * Checked exception that the repository exceptions in this package extend; its four constructors
 * pass message and cause unchanged to NdWrappedException.
 */
package com.quarilix.repository.base;

import com.quarilix.util.NdWrappedException;

public class NdRepositoryException extends com.quarilix.util.NdWrappedException
{
    public NdRepositoryException()
    {
        super();
    }

    public NdRepositoryException(String message)
    {
        super(message);
    }

    public NdRepositoryException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
