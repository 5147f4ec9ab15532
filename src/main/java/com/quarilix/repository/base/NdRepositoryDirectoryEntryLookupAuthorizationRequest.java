package com.quarilix.repository.base;

public interface NdRepositoryDirectoryEntryLookupAuthorizationRequest
{
    NdRepositoryDirectory getRepositoryDirectory();
}
