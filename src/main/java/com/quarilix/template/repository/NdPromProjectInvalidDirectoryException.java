/*
 * An NdRomException that can carry a partial result: the directories that were opened and the
 * locations that could not be. Only the three-argument constructor fills the two arrays, and the
 * four plain constructors leave both null.
 */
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

    /** @param directories those that could be opened; invalidLocations the others */
    public NdPromProjectInvalidDirectoryException(String message, NdPromDirectory[] directories, NdLocation[] invalidLocations)
    {
        super(message);
        // Both arrays are kept by reference and not copied, so the getters return the very arrays
        // the thrower passed in.
        this.directories = directories;
        this.invalidLocations = invalidLocations;
    }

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
