package com.quarilix.system;

import java.util.Locale;

/**
 * The locale of the current thread, which starts as the default locale.
 */
public final class NdThreadLocalLocale
{
    private static final ThreadLocal locale = new ThreadLocal();

    private NdThreadLocalLocale()
    {
    }

    /**
     * Sets the current thread's locale to the default locale.
     */
    public static void initialize()
    {
        locale.set(Locale.getDefault());
    }


    public static Locale getLocale()
    {
        Locale value = (Locale) locale.get();
        return value != null ? value : Locale.getDefault();
    }
}
