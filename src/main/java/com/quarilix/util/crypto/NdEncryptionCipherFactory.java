package com.quarilix.util.crypto;

/**
 * Names the cipher that an encryption manager uses, as the Java cryptography architecture knows
 * it.
 */
public interface NdEncryptionCipherFactory
{
    /**
     * @return the transformation, e.g. "AES/CBC/PKCS5Padding".
     */
    String getJavaCipher();

    /**
     * @return the class that makes the cipher's parameters, or null.
     */
    String getJavaCipherParameterFactory();

    /**
     * @return the security provider's name, or null for the default provider.
     */
    String getJavaProvider();
}
