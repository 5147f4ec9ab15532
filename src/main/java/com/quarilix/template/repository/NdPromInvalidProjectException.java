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
    private NdRomProject project;

    public NdRomProject getProject()
    {
        return project;
    }

    private Throwable exception;

    public Throwable getException()
    {
        return exception;
    }
}
