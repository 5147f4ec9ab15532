package com.quarilix.util;

/**
 * The applet preparation of AppletSupport, under the name its callers use.
 */
public final class AppletEnvironment extends AppletSupport
{
    private AppletEnvironment()
    {
    }
}
