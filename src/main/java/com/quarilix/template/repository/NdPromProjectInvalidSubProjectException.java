/*
 * An NdRomException that can carry a partial result: the subprojects that were opened and the
 * locations that could not be. Only the three-argument constructor fills the two arrays, and the
 * four plain constructors leave both null.
 */
package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public class NdPromProjectInvalidSubProjectException extends com.quarilix.template.repository.NdRomException
{
    public NdPromProjectInvalidSubProjectException()
    {
        super();
    }

    public NdPromProjectInvalidSubProjectException(String message)
    {
        super(message);
    }

    public NdPromProjectInvalidSubProjectException(Throwable cause)
    {
        super(cause);
    }

    public NdPromProjectInvalidSubProjectException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdPromProject[] subProjects;

    /** @param subProjects those that could be opened; invalidLocations the others */
    public NdPromProjectInvalidSubProjectException(String message, NdPromProject[] subProjects, NdLocation[] invalidLocations)
    {
        super(message);
        // Both arrays are kept by reference and not copied, so the getters return the very arrays
        // the thrower passed in.
        this.subProjects = subProjects;
        this.invalidLocations = invalidLocations;
    }

    public NdPromProject[] getSubProjects()
    {
        return subProjects;
    }

    private NdLocation[] invalidLocations;

    public NdLocation[] getInvalidLocations()
    {
        return invalidLocations;
    }
}
