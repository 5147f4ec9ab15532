package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;

/**
 * An entry whose attributes can be set.
 */
public interface NdRomEntryAttributesSetter
{
    void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException;
}
