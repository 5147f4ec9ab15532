package com.quarilix.util;

/**
 * Thrown when a properties file that must exist can't be found.
 */
public class NdStringsResourceFileNotFoundException extends NdWrappedRuntimeException
{
    public NdStringsResourceFileNotFoundException(String fileName)
    {
        super("Resource file not found: " + fileName);
    }
}
