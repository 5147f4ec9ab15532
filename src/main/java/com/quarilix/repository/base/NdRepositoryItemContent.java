package com.quarilix.repository.base;

/**
 * The content of a repository item: the text that the item's owner stores.
 */
public class NdRepositoryItemContent implements java.io.Serializable
{
    private final String content;

    public NdRepositoryItemContent(String content)
    {
        this.content = content == null ? "" : content;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public String toString()
    {
        return content;
    }
}
