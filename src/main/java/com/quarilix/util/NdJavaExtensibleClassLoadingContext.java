package com.quarilix.util;

/**
 * Makes extensible class-loading contexts for Java classes.
 */
public final class NdJavaExtensibleClassLoadingContext
{
    private NdJavaExtensibleClassLoadingContext()
    {
    }

    /**
     * @param parent the context asked first, or null for the loader of this class
     * @return a new context with an empty extra class path
     */
    public static NdExtensibleClassLoadingContext tryNewJavaExtensibleClassLoadingContext(NdClassLoadingContext parent)
    {
        return NdExtensibleClassLoadingContextSupport.newExtensibleClassLoadingContext(null, parent);
    }
}
