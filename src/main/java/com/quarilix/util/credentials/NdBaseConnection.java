package com.quarilix.util.credentials;

/**
 * A connection that needs credentials.
 */
public interface NdBaseConnection
{
    String getName();

    /**
     * @return the credentials kept with the connection, or null.
     */
    NdBaseCredentials getCredentials();

    /**
     * @return the factory of the kind of credentials the connection needs, or null.
     */
    NdBaseCredentialsFactory getCredentialsFactory();

    /**
     * @return the user name of the connection's credentials, or null when they have none.
     */
    default String getUser()
    {
        NdBaseCredentials credentials = getCredentials();
        return credentials instanceof NdBaseUserCredentials ? ((NdBaseUserCredentials) credentials).getUser() : null;
    }

    /**
     * @return the password of the connection's credentials, or null when they have none.
     */
    default String getPassword()
    {
        NdBaseCredentials credentials = getCredentials();
        return credentials instanceof NdBaseUserPasswordCredentials
               ? ((NdBaseUserPasswordCredentials) credentials).getPassword() : null;
    }
}
