package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntriesListAuthorizationRequest
{
    NdRepositoryDirectory getRepositoryDirectory();
}
