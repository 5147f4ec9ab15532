package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomException;

/**
 * Chooses the items of a project that an extraction takes.
 */
public interface NdPromItemFilter
{
    boolean isPromItemIncluded(NdPromItem item) throws NdRomException;
}
