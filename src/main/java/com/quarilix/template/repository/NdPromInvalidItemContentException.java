package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryItemContent;

public class NdPromInvalidItemContentException extends com.quarilix.template.repository.NdRomException
{
    public NdPromInvalidItemContentException()
    {
        super();
    }

    public NdPromInvalidItemContentException(String message)
    {
        super(message);
    }

    public NdPromInvalidItemContentException(Throwable cause)
    {
        super(cause);
    }

    public NdPromInvalidItemContentException(String message, Throwable cause)
    {
        super(message, cause);
    }
    private NdRepositoryItemContent itemContent;

    public NdRepositoryItemContent getItemContent()
    {
        return itemContent;
    }
}
