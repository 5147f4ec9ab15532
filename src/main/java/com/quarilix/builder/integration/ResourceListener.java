package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.NdDevResource;

/** Interface to listen for events about resources which are added or removed to the ndAdvisor model.
 *
 */
public interface ResourceListener
{
    /** The resource that was added, or deleted. */
    void resourceAdded(NdDevResource target);
    /**
     * Called with the resource that was taken out of the model.
     */
    void resourceRemoved(NdDevResource target);
}
