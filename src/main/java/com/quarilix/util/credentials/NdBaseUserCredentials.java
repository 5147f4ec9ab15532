package com.quarilix.util.credentials;

/**
 * Credentials made of a user name.
 */
public class NdBaseUserCredentials extends NdBaseCredentials
{
    private String user;

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }
}
