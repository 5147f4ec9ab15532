package com.quarilix.util.credentials;

/**
 * User name and password that are those the user logged in with.
 */
public class NdUseLoginCredentials extends NdBaseUserPasswordCredentials
{
}
