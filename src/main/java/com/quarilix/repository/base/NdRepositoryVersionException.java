/*
 * Signals a failed version operation and is extended by NdRepositoryVersionNameConflictException.
 * Besides the four usual constructors, one takes a message and an array of exceptions, one for
 * each entry the operation failed on.
 */
package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

public class NdRepositoryVersionException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryVersionException()
    {
        super();
    }

    public NdRepositoryVersionException(String message)
    {
        super(message);
    }

    public NdRepositoryVersionException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryVersionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** A version operation that failed for the reasons given, one for each entry it failed on. */
    public NdRepositoryVersionException(String message, Exception[] exceptions)
    {
        super(message);
        // The array is kept as given, not copied, so later changes by the caller show through
        // getExceptions.
        this.exceptions = exceptions;
    }
    /**
     * Null unless the array constructor built this exception.
     */
    private Exception[] exceptions;

    public Exception[] getExceptions()
    {
        return exceptions;
    }

    private NdLocation[] locations;

    public NdLocation[] getLocations()
    {
        return locations;
    }
}
