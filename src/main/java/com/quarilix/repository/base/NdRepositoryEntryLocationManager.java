package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

/**
 * Turns the physical description of an entry (its place in the store) into its location.
 */
public interface NdRepositoryEntryLocationManager
{
    NdLocation translatePhysicalLocation(String physicalLocation) throws NdRepositoryException;
}
