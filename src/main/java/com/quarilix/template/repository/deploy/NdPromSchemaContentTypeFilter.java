/*
 * Passes the items whose content type, as the schema support reports it, equals the one given at
 * construction.
 */
package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.impl.NdDefaultRomSchemaManager;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * Takes the items of one content type.
 */
public class NdPromSchemaContentTypeFilter implements NdPromItemFilter
{
    private final int contentType;
    /**
     * Built once per filter from the default schema manager and reused for every item tested.
     */
    private final NdRomSchemaSupport support = new NdRomSchemaSupport(NdDefaultRomSchemaManager.getInstance());

    public NdPromSchemaContentTypeFilter(int contentType)
    {
        this.contentType = contentType;
    }

    public boolean isPromItemIncluded(NdPromItem item)
    {
        return support.getContentType(item) == contentType;
    }
}
