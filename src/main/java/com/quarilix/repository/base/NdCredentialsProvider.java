package com.quarilix.repository.base;

import com.quarilix.util.NdWrappedException;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.credentials.NdBaseCredentials;

/**
 * Supplies the credentials to open a connection (asks the user, mostly).
 */
public interface NdCredentialsProvider
{
    NdBaseCredentials getCredentials(NdBaseConnection connection) throws NdWrappedException;
}
