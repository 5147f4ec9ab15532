package com.quarilix.repository.base;

/**
 * Allows or denies the operations on a repository's entries. A workspace opens it when it
 * connects and asks it before each operation.
 */
public interface NdRepositoryAuthorizationManager
{
    void openConnection(NdRepository repository) throws NdRepositoryAuthorizationException;

    /** @throws NdRepositoryAuthorizationException when the request is denied */
    void checkAuthorizationRequest(NdRepositoryAuthorizationRequest request) throws NdRepositoryAuthorizationException;

    void closeConnection(NdRepository repository) throws NdRepositoryAuthorizationException;
}
