package com.quarilix.objects.java2;

import com.quarilix.util.NdSystemProperties;

/**
 * Tells whether the Java 2 platform (Java 1.2 and later) is there to use.
 */
public final class Java2Environment
{
    private Java2Environment()
    {
    }

    public static boolean isAvailable()
    {
        return NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_12);
    }

    /**
     * @return true when the Java 2 platform is there and not turned off by -Dnd.disableJava2=true.
     */
    public static boolean isEnabled()
    {
        return isAvailable() && !NdSystemProperties.getBooleanSystemProperty("nd.disableJava2");
    }

    public static boolean isActive()
    {
        return isEnabled();
    }
}
