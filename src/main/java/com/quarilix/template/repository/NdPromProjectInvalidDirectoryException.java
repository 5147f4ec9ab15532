package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public class NdPromProjectInvalidDirectoryException extends com.quarilix.template.repository.NdRomException
{
    public NdPromProjectInvalidDirectoryException()
    {
        super();
    }

    public NdPromProjectInvalidDirectoryException(String message)
    {
        super(message);
    }

    public NdPromProjectInvalidDirectoryException(Throwable cause)
    {
        super(cause);
    }

    public NdPromProjectInvalidDirectoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdPromDirectory[] directories;

    public NdPromDirectory[] getDirectories()
    {
        return directories;
    }

    private NdLocation[] invalidLocations;

    public NdLocation[] getInvalidLocations()
    {
        return invalidLocations;
    }
}
