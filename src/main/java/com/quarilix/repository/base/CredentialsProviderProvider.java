package com.quarilix.repository.base;

/**
 * Supplies the credentials provider to use where none is given; may give null.
 */
public interface CredentialsProviderProvider
{
    NdCredentialsProvider getCredentialsProvider();
}
