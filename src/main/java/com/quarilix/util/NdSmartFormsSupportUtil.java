package com.quarilix.util;

/**
 * Tells whether the smart forms product is installed.
 */
public final class NdSmartFormsSupportUtil
{
    private NdSmartFormsSupportUtil()
    {
    }

    /**
     * @return true when the product information of "NdSmartForm" is found.
     */
    public static boolean isSmartFormSupportAvailable()
    {
        try
        {
            new NdProductInfo("NdSmartForm");
            return true;
        }
        catch (NdStringsResourceFileNotFoundException e)
        {
            return false;
        }
    }
}
