package com.quarilix.template.repository;

import java.util.EventObject;

/**
 * An error that a project met; its source is the project.
 */
public class NdPromProjectErrorEvent extends EventObject
{
    private final Throwable error;

    public NdPromProjectErrorEvent(NdPromProject source, Throwable error)
    {
        super(source);
        this.error = error;
    }

    public Throwable getError()
    {
        return error;
    }
}
