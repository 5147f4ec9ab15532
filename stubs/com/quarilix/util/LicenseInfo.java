/*
 * STAND-IN for the licence server client (outside code that can't be had). It always refuses:
 * no licence type is ever held, and there is no key.
 */
package com.quarilix.util;

/**
 * Describes the licences held; the stand-in holds none.
 */
public final class LicenseInfo
{
    private LicenseInfo()
    {
    }

    public static boolean isLicensed(int licenseType)
    {
        return false;
    }

    /**
     * @return "": there is no key.
     */
    public static String getLicenseKey(int licenseType)
    {
        return "";
    }

    /**
     * @return 0: no key grants any limit.
     */
    public static int getLicenseLimit(String licenseKey, int limit)
    {
        return 0;
    }

    /**
     * @return "": no key has a category.
     */
    public static String getLicenseCategory(String licenseKey)
    {
        return "";
    }

    public static int getLicenseCount(String licenseKey, int count)
    {
        return 0;
    }
}
