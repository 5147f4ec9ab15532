/*
 * STAND-IN for the licence server client (outside code that can't be had). It always refuses:
 * no licence level of any feature is ever given.
 */
package com.quarilix.util;

/**
 * Gives the licence level of a feature; the stand-in refuses every request.
 */
public final class StringTable
{
    private StringTable()
    {
    }

    /**
     * @throws LicenseException always: no licence level is available.
     */
    public static String get(int feature) throws LicenseException
    {
        throw LicenseException.refusal(feature);
    }

    /**
     * @throws LicenseException always: no licence level is available.
     */
    public static int compare(String level, int required) throws LicenseException
    {
        throw LicenseException.refusal(required);
    }
}
