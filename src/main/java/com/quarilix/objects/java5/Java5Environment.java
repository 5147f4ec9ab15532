package com.quarilix.objects.java5;

import com.quarilix.util.NdSystemProperties;

/**
 * Tells whether the Java 5 platform (Java 1.5 and later) is there to use.
 */
public final class Java5Environment
{
    private Java5Environment()
    {
    }

    public static boolean isAvailable()
    {
        return NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_15);
    }
}
