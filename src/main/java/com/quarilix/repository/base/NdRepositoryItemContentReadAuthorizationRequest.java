package com.quarilix.repository.base;

public interface NdRepositoryItemContentReadAuthorizationRequest
{
    NdRepositoryItem getRepositoryItem();
}
