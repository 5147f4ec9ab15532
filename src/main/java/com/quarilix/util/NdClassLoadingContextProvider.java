package com.quarilix.util;

/**
 * An object that has a class-loading context.
 */
public interface NdClassLoadingContextProvider
{
    NdClassLoadingContext getClassLoadingContext();
}
