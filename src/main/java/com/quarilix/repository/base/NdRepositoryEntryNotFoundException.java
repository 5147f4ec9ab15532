/*
 * Signals a repository entry that cannot be found. The four usual constructors pass message and
 * cause to NdRepositoryException; the location constructor builds the message from the location
 * and keeps it.
 */
package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

public class NdRepositoryEntryNotFoundException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryEntryNotFoundException()
    {
        super();
    }

    public NdRepositoryEntryNotFoundException(String message)
    {
        super(message);
    }

    public NdRepositoryEntryNotFoundException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryEntryNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdLocation location;

    public NdRepositoryEntryNotFoundException(NdLocation location)
    {
        super("No repository entry at " + location);
        this.location = location;
    }

    public NdLocation getLocation()
    {
        // Null unless the location constructor built this exception.
        return location;
    }
}
