package com.quarilix.util.credentials;

/**
 * User name and password that are asked of the user each time the connection is opened.
 */
public class NdPromptCredentials extends NdBaseUserPasswordCredentials
{
}
