/*
 * Unchecked repository exception, so methods need not declare it; its four constructors pass
 * message and cause unchanged to NdWrappedRuntimeException.
 */
package com.quarilix.repository.base;

import com.quarilix.util.NdWrappedRuntimeException;

public class NdRepositoryRuntimeException extends com.quarilix.util.NdWrappedRuntimeException
{
    public NdRepositoryRuntimeException()
    {
        super();
    }

    public NdRepositoryRuntimeException(String message)
    {
        super(message);
    }

    public NdRepositoryRuntimeException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
