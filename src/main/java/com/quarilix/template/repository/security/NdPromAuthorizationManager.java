package com.quarilix.template.repository.security;

/**
 * Allows or denies the operations that users do on a repository's projects.
 */
public interface NdPromAuthorizationManager
{
    boolean isOperationAuthorized(NdPromAuthorizationRequest request);

    /** @throws NdPromAuthorizationException when the request is denied */
    void checkPromAuthorizationRequest(NdPromAuthorizationRequest request) throws NdPromAuthorizationException;
}
