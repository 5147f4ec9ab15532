package com.quarilix.util.credentials;

/**
 * Finds the connection whose credentials stand for those of another one.
 */
public interface ConnectionResolver
{
    NdBaseConnection resolve(NdBaseConnection connection);
}
