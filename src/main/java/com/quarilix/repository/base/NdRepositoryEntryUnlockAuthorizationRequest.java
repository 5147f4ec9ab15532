package com.quarilix.repository.base;

public interface NdRepositoryEntryUnlockAuthorizationRequest
{
    NdRepositoryEntry getTargetRepositoryEntry();
}
