/*
 * STAND-IN for the licence server client (outside code that can't be had). It always refuses:
 * no feature is ever licensed.
 */
package com.quarilix.util;

/**
 * Asks the licence server about licensed features; the stand-in refuses every feature.
 */
public final class LicenseChecks
{
    private LicenseChecks()
    {
    }

    public static void initialize()
    {
    }

    /**
     * @throws LicenseException always: the feature isn't licensed.
     */
    public static void checkLicense(int feature) throws LicenseException
    {
        throw LicenseException.refusal(feature);
    }

    public static boolean isLicensed(int feature)
    {
        return false;
    }

    /**
     * @return the name under which the licence server knows the feature.
     */
    public static String getFeatureName(int feature)
    {
        return "feature" + feature;
    }

    /**
     * @return 0: no licence level is granted for any feature.
     */
    public static int getLicenseLevel(String featureName, int part)
    {
        return 0;
    }
}
