/*
 * Reports failures of the web application container as an unchecked exception. Each of the four
 * constructors passes its message, its cause, both or neither straight to the superclass.
 */
package com.quarilix.web;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when the web application container can't be reached or fails.
 */
public class NdWebApplicationContainerException extends NdWrappedRuntimeException
{
    public NdWebApplicationContainerException()
    {
        super();
    }

    public NdWebApplicationContainerException(String message)
    {
        super(message);
    }

    public NdWebApplicationContainerException(Throwable cause)
    {
        super(cause);
    }

    public NdWebApplicationContainerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
