package com.quarilix.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encrypts passwords into text and back, with an encryption manager: the UTF-8 bytes of the
 * password are encrypted and written in Base64.
 */
public final class PasswordEncryptor
{
    private PasswordEncryptor()
    {
    }

    public static String encrypt(NdEncryptionManager manager, String password) throws NdEncryptionCipherException
    {
        return Base64.getEncoder().encodeToString(manager.encrypt(password.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(NdEncryptionManager manager, String encrypted) throws NdEncryptionCipherException
    {
        try
        {
            return new String(manager.decrypt(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            throw new NdEncryptionCipherException("Not an encrypted password", e);
        }
    }
}
