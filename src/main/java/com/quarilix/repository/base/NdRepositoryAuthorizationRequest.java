package com.quarilix.repository.base;

public interface NdRepositoryAuthorizationRequest
{
    NdRepository getRepository();
}
