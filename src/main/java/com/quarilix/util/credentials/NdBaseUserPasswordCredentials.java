package com.quarilix.util.credentials;

import com.quarilix.util.crypto.NdEncryptionManager;

/**
 * Credentials made of a user name and a password, and the encryption manager that the password
 * is kept with, if any.
 */
public class NdBaseUserPasswordCredentials extends NdBaseUserCredentials
{
    private String password;
    private transient NdEncryptionManager encryptionManager;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public NdEncryptionManager getEncryptionManager()
    {
        return encryptionManager;
    }

    public void setEncryptionManager(NdEncryptionManager encryptionManager)
    {
        this.encryptionManager = encryptionManager;
    }
}
