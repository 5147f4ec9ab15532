package com.quarilix.repository.base;

/**
 * A named string value kept with a repository entry (its display name, type, creation id...).
 */
public class NdRepositoryEntryAttribute implements java.io.Serializable
{
    private final String attbId;
    private final String attbValue;

    public NdRepositoryEntryAttribute(String attbId, String attbValue)
    {
        this.attbId = attbId;
        this.attbValue = attbValue;
    }

    public String getAttbId()
    {
        return attbId;
    }

    public String getAttbValue()
    {
        return attbValue;
    }

    @Override
    public String toString()
    {
        return attbId + "=" + attbValue;
    }
}
