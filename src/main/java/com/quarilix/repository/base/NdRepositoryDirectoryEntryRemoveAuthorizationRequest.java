package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntryRemoveAuthorizationRequest
{
    NdRepositoryDirectory getRepositoryDirectory();
}
