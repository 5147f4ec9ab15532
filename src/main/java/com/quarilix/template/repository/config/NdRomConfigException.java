/*
 * An NdRomException subtype whose four constructors hand no argument, a message, a cause, or both
 * straight to the matching superclass constructor.
 */
package com.quarilix.template.repository.config;

import com.quarilix.template.repository.NdRomException;

/**
 * Because it extends NdRomException, any handler catching that type also catches this one.
 */
public class NdRomConfigException extends com.quarilix.template.repository.NdRomException
{
    public NdRomConfigException()
    {
        super();
    }

    public NdRomConfigException(String message)
    {
        super(message);
    }

    public NdRomConfigException(Throwable cause)
    {
        super(cause);
    }

    public NdRomConfigException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
