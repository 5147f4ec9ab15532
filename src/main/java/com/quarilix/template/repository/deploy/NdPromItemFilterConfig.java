package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * The kinds of item a filter takes, by content type (1 entity, 2 template, 3 instance, 5
 * provider); every kind when it names none.
 */
public class NdPromItemFilterConfig implements NdPromItemFilter
{
    private int[] contentType;

    public int[] getContentType()
    {
        return contentType;
    }

    public void setContentType(int[] contentType)
    {
        this.contentType = contentType;
    }

    public boolean isPromItemIncluded(NdPromItem item)
    {
        return NdPromEntityFilterConfig.names(contentType,
                new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance()).getContentType(item));
    }
}
