package com.quarilix.util.credentials;

import com.quarilix.util.NdWrappedException;

/**
 * Gives the credentials of administration connections.
 */
public interface NdAdminCredentialsProvider
{
    NdBaseCredentials getCredentials(NdBaseConnection connection) throws NdWrappedException;
}
