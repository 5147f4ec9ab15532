package com.quarilix.util;

/**
 * Raised by an operation that this kind of object doesn't offer.
 */
public class NdNotImplementedYetException extends NdWrappedRuntimeException
{
    public NdNotImplementedYetException()
    {
        super();
    }

    public NdNotImplementedYetException(String message)
    {
        super(message);
    }

    public NdNotImplementedYetException(Throwable cause)
    {
        super(cause);
    }

    public NdNotImplementedYetException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
