/*
 * Returns the version system's entries found at a given location.
 */
package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

public interface NdVersioningSystemVersionManager
{
    NdVersioningSystemEntry[] getServerEntries(NdLocation location);
}
