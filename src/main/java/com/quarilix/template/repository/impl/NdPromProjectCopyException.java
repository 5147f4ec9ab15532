package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectCopierSessionData;
import com.quarilix.template.repository.NdRomException;

/**
 * A project copy failed part way; it carries the copy as far as it went and what it created.
 */
public class NdPromProjectCopyException extends NdRomException
{
    private final NdPromProject projectCopy;
    private final NdPromProjectCopierSessionData sessionData;

    public NdPromProjectCopyException(String message, Throwable cause, NdPromProject projectCopy,
                                      NdPromProjectCopierSessionData sessionData)
    {
        super(message, cause);
        this.projectCopy = projectCopy;
        this.sessionData = sessionData;
    }

    public NdPromProject getProjectCopy()
    {
        return projectCopy;
    }

    public NdPromProjectCopierSessionData getSessionData()
    {
        return sessionData;
    }

    /** @return the message with those of the causes. */
    public String getFullMessage()
    {
        StringBuilder b = new StringBuilder(String.valueOf(getMessage()));
        for (Throwable t = getCause(); t != null && t != t.getCause(); t = t.getCause())
            if (t.getMessage() != null && b.indexOf(t.getMessage()) < 0)
                b.append('\n').append(t.getMessage());
        return b.toString();
    }
}
