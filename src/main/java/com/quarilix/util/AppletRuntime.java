package com.quarilix.util;

/**
 * The applet preparation of AppletSupport, under the name its callers use.
 */
public final class AppletRuntime extends AppletSupport
{
    private AppletRuntime()
    {
    }

    public static void prepare()
    {
        initialize();
    }
}
