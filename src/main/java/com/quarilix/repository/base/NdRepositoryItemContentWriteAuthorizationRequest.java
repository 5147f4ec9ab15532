package com.quarilix.repository.base;

public interface NdRepositoryItemContentWriteAuthorizationRequest
{
    NdRepositoryItem getRepositoryItem();
}
