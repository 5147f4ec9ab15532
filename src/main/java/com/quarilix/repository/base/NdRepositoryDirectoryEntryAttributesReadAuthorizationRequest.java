package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest
{
    NdRepositoryEntry getRepositoryEntry();
}
