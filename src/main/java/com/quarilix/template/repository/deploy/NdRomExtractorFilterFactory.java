package com.quarilix.template.repository.deploy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the item filter of a filter configuration: an item passes when each of its parts lets it
 * through.
 */
public class NdRomExtractorFilterFactory
{
    public NdPromItemFilter newFilter(NdRomExtractorFilterConfig config)
    {
        final List<NdPromItemFilter> parts = new ArrayList<NdPromItemFilter>(Arrays.asList(config.getPromManagementPropertyClause()));
        if (config.getPromItemFilterConfig() != null)
            parts.add(config.getPromItemFilterConfig());
        if (config.getPromEntityFilterConfig() != null)
            parts.add(config.getPromEntityFilterConfig());
        return item -> {
            for (NdPromItemFilter part : parts)
                if (!part.isPromItemIncluded(item))
                    return false;
            return true;
        };
    }
}
