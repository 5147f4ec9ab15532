package com.quarilix.template.repository;

/**
 * An item's content could not be read in full; the exception carries what could be read.
 */
public class NdPromInvalidItemContentException extends NdRomException
{
    private NdPromItemContent itemContent;

    public NdPromInvalidItemContentException(String message)
    {
        super(message);
    }

    public NdPromInvalidItemContentException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NdPromInvalidItemContentException(NdPromItemContent itemContent, String message, Throwable cause)
    {
        super(message, cause);
        this.itemContent = itemContent;
    }

    /** @return the part of the content that could be read, or null. */
    public NdPromItemContent getItemContent()
    {
        return itemContent;
    }
}
