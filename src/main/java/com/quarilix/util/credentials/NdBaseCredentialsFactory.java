package com.quarilix.util.credentials;

/**
 * Makes the empty credentials of the kind a connection needs.
 */
public interface NdBaseCredentialsFactory
{
    NdBaseCredentials newCredentials();
}
