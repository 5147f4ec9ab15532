package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;

public interface NdRomEntryAttributesSetter
{
    void setEntryAttributes(NdRepositoryEntryAttribute[] arg0);
}
