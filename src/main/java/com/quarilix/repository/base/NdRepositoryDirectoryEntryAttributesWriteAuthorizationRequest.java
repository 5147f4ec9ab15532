package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest
{
    NdRepositoryEntry getRepositoryEntry();
}
