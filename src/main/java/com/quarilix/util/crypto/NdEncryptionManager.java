package com.quarilix.util.crypto;

/**
 * Encrypts and decrypts the secrets that a repository keeps, such as passwords.
 */
public interface NdEncryptionManager
{
    byte[] encrypt(byte[] plain) throws NdEncryptionCipherException;

    byte[] decrypt(byte[] encrypted) throws NdEncryptionCipherException;
}
