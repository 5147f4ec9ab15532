/*
 * Unchecked cipher failure named by NdEncryptionManager's encrypt and decrypt; PasswordEncryptor
 * also raises it around Base64 decoding errors.
 */
package com.quarilix.util.crypto;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Raised when a value can't be encrypted or decrypted.
 */
public class NdEncryptionCipherException extends NdWrappedRuntimeException
{
    public NdEncryptionCipherException()
    {
        super();
    }

    public NdEncryptionCipherException(String message)
    {
        super(message);
    }

    /**
     * The message is the cause's message, or its toString when that is null.
     */
    public NdEncryptionCipherException(Throwable cause)
    {
        super(cause);
    }

    public NdEncryptionCipherException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
