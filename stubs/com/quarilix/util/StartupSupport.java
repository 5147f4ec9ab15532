/*
 * STAND-IN for the licence server client (outside code that can't be had). At start it asks the
 * licence server for the licensed features; the stand-in is refused every one, and tells the
 * listeners so.
 */
package com.quarilix.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence part of the program's start.
 */
public final class StartupSupport
{
    public static boolean startupDone;

    private static final List listeners = new ArrayList();

    private StartupSupport()
    {
    }

    public static synchronized void addListener(PrintListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Runs the licence part of the start once; every listener is told that no licence is
     * available, and the refusal is thrown.
     */
    public static synchronized void begin() throws LicenseException
    {
        if (startupDone)
            return;
        startupDone = true;
        LicenseException refusal = LicenseException.refusal(0);
        for (int i = 0; i < listeners.size(); i++)
            ((PrintListener) listeners.get(i)).print(refusal.getMessage());
        throw refusal;
    }

    /**
     * @return false: no licence flag is ever set.
     */
    public static boolean isFlagSet(int flag)
    {
        return false;
    }
}
