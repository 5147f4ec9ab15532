package com.quarilix.util;

/**
 * Prepares the program's libraries for an editor that runs as an applet: the common product is
 * initialized once, before the first applet starts.
 */
public class AppletSupport
{
    private static boolean initialized;

    protected AppletSupport()
    {
    }

    public static synchronized void initialize()
    {
        if (!initialized)
        {
            NdProductInfo.initializeProduct("NdAdvisorCommon");
            initialized = true;
        }
    }
}
