package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntryAddAuthorizationRequest
{
    NdRepositoryDirectory getRepositoryDirectory();
}
