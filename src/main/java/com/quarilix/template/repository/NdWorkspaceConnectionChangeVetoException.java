/*
 * An NdRomException subtype whose four constructors pass the message and cause unchanged to the
 * superclass, so any handler for NdRomException also catches it.
 */
package com.quarilix.template.repository;

public class NdWorkspaceConnectionChangeVetoException extends com.quarilix.template.repository.NdRomException
{
    public NdWorkspaceConnectionChangeVetoException()
    {
        super();
    }

    public NdWorkspaceConnectionChangeVetoException(String message)
    {
        super(message);
    }

    public NdWorkspaceConnectionChangeVetoException(Throwable cause)
    {
        super(cause);
    }

    public NdWorkspaceConnectionChangeVetoException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
