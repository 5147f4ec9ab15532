package com.quarilix.util;

/**
 * Where the classes of a project or a provider are loaded from.
 */
public interface NdClassLoadingContext
{
    /**
     * @return the class of the given name, loaded in this context.
     */
    Class classForName(String className) throws ClassNotFoundException;

    /**
     * @return the class loader that loads this context's classes and resources.
     */
    ClassLoader getClassLoader();
}
