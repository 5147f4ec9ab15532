package com.quarilix.repository.base;

public interface NdRepositoryEntryLockAuthorizationRequest
{
    NdRepositoryEntry getTargetRepositoryEntry();
}
