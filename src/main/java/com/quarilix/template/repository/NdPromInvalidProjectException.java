package com.quarilix.template.repository;

public class NdPromInvalidProjectException extends com.quarilix.template.repository.NdRomException
{
    public NdPromInvalidProjectException()
    {
        super();
    }

    public NdPromInvalidProjectException(String message)
    {
        super(message);
    }

    public NdPromInvalidProjectException(Throwable cause)
    {
        super(cause);
    }

    public NdPromInvalidProjectException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdPromProject project;

    /** @param project the project as far as it could be opened */
    public NdPromInvalidProjectException(NdPromProject project, String message, Throwable cause)
    {
        super(message, cause);
        this.project = project;
    }

    /** @return the project as far as it could be opened. */
    public NdPromProject getProject()
    {
        return project;
    }
}
