/*
 * Carries a repository failure together with the entity content that had been resolved before it,
 * so a caller can still use that partial result. The four plain constructors leave that content
 * null.
 */
package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdRomException;

import com.quarilix.template.repository.objects.NdPromEntityContent;

public class NdPromResolvedEntityException extends com.quarilix.template.repository.NdRomException
{
    public NdPromResolvedEntityException()
    {
        super();
    }

    public NdPromResolvedEntityException(String message)
    {
        super(message);
    }

    public NdPromResolvedEntityException(Throwable cause)
    {
        super(cause);
    }

    public NdPromResolvedEntityException(String message, Throwable cause)
    {
        super(message, cause);
    }
    /**
     * Only the three-argument constructor sets this field; otherwise it is null.
     */
    private NdPromEntityContent entityContent;

    /** @param entityContent the content as far as it could be resolved */
    public NdPromResolvedEntityException(NdPromEntityContent entityContent, String message, Throwable cause)
    {
        super(message, cause);
        this.entityContent = entityContent;
    }

    public NdPromEntityContent getEntityContent()
    {
        return entityContent;
    }
}
