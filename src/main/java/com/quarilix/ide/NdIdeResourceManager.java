/*
 * Three lookups that each return an NdIdeResource: one by repository location alone, two within a
 * given project resource.
 */
package com.quarilix.ide;

import com.quarilix.repository.naming.NdLocation;

/**
 * Finds project items.
 */
public interface NdIdeResourceManager {
    public NdIdeResource findRepositoryResourceIde(NdLocation location);

    public NdIdeResource findResourceAtLocationIde(NdIdeResource projectResource, NdLocation location);

    public NdIdeResource findResourceForObjectIde(NdIdeResource projectResource, Object object);
}
