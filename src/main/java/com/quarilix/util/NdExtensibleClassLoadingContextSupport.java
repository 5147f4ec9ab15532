package com.quarilix.util;

/**
 * Makes extensible class-loading contexts.
 */
public final class NdExtensibleClassLoadingContextSupport
{
    private NdExtensibleClassLoadingContextSupport()
    {
    }

    /**
     * @param key    what the context is for (kept by callers to find it again)
     * @param parent the context asked first, or null for the loader of this class
     * @return a new context with an empty extra class path
     */
    public static NdExtensibleClassLoadingContext newExtensibleClassLoadingContext(Object key, NdClassLoadingContext parent)
    {
        return new NdExtensibleClassLoadingContextBase(parent == null ? null : parent.getClassLoader());
    }
}
