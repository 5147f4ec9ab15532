package com.quarilix.util.credentials;

/**
 * User name and password that are kept with the connection.
 */
public class NdSaveCredentials extends NdBaseUserPasswordCredentials
{
}
