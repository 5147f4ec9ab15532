package com.quarilix.util;

/**
 * Punctuation that differs between languages, taken from the strings of this package.
 */
public final class NdLocalizedConstants
{
    private static final NdStringsLoader loader = new NdStringsLoader(NdLocalizedConstants.class);

    private NdLocalizedConstants()
    {
    }

    /**
     * @return the colon that follows a label: the "Colon" string of this package, else ":".
     */
    public static String getColon()
    {
        String colon = loader.get("Colon");
        return "Colon".equals(colon) ? ":" : colon;
    }
}
