package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectCopierSessionData;
import com.quarilix.template.repository.NdRomException;

public class NdPromProjectCopyException extends com.quarilix.template.repository.NdRomException
{
    public NdPromProjectCopyException()
    {
        super();
    }

    public NdPromProjectCopyException(String message)
    {
        super(message);
    }

    public NdPromProjectCopyException(Throwable cause)
    {
        super(cause);
    }

    public NdPromProjectCopyException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdPromProject projectCopy;

    public NdPromProject getProjectCopy()
    {
        return projectCopy;
    }

    private NdPromProjectCopierSessionData sessionData;

    public NdPromProjectCopierSessionData getSessionData()
    {
        return sessionData;
    }

    private String fullMessage;

    public String getFullMessage()
    {
        return fullMessage;
    }
}
