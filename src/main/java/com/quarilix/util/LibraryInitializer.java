package com.quarilix.util;

/**
 * The applet preparation of AppletSupport, under the name its callers use.
 */
public final class LibraryInitializer extends AppletSupport
{
    private LibraryInitializer()
    {
    }
}
