package com.quarilix.template.repository;

/**
 * The kind of an item as the schema knows it: its type, subtype and content type numbers.
 */
public class NdRomSchemaElementInfo
{
    private final int type;
    private final int subType;
    private final int contentType;

    public NdRomSchemaElementInfo(int type, int subType, int contentType)
    {
        this.type = type;
        this.subType = subType;
        this.contentType = contentType;
    }

    public int getType()
    {
        return type;
    }

    public int getSubType()
    {
        return subType;
    }

    public int getContentType()
    {
        return contentType;
    }

    public boolean matches(int type, int subType)
    {
        return this.type == type && this.subType == subType;
    }
}
