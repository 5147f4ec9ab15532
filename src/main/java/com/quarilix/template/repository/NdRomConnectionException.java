/*
 * A subtype of NdRomException that adds nothing but its type, so callers can catch it apart from
 * other repository errors. Its four constructors pass straight to the parent.
 */
package com.quarilix.template.repository;

public class NdRomConnectionException extends com.quarilix.template.repository.NdRomException
{
    public NdRomConnectionException()
    {
        super();
    }

    public NdRomConnectionException(String message)
    {
        super(message);
    }

    public NdRomConnectionException(Throwable cause)
    {
        super(cause);
    }

    public NdRomConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
