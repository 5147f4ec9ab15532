package com.quarilix.repository.base;

/**
 * A request to do an operation on a repository, that its authorization manager allows or denies.
 */
public abstract class NdRepositoryAuthorizationRequest
{
    private final NdRepository repository;

    protected NdRepositoryAuthorizationRequest(NdRepository repository)
    {
        this.repository = repository;
    }

    public NdRepository getRepository()
    {
        return repository;
    }
}
