/*
 * A repository exception subtype with the four usual constructors, each handing its arguments to
 * the matching superclass constructor, so callers can catch it apart from other repository
 * exceptions.
 */
package com.quarilix.repository.security;

import com.quarilix.repository.base.NdRepositoryException;

public class NdRepositoryAccessDeniedException extends com.quarilix.repository.base.NdRepositoryException
{
    public NdRepositoryAccessDeniedException()
    {
        super();
    }

    public NdRepositoryAccessDeniedException(String message)
    {
        super(message);
    }

    public NdRepositoryAccessDeniedException(Throwable cause)
    {
        super(cause);
    }

    public NdRepositoryAccessDeniedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
