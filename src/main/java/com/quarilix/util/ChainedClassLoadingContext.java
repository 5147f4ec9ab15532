/*
 * Chains two class-loading contexts: classForName asks the first and falls back to the second. The
 * loader it exposes does the same for classes and resources by taking the first context's loader
 * as parent and sending its own lookups to the second.
 */
package com.quarilix.util;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads a class from the first context, or from the second when the first can't find it.
 */
public class ChainedClassLoadingContext implements NdClassLoadingContext
{
    private final NdClassLoadingContext first;
    private final NdClassLoadingContext second;
    private final ClassLoader loader;

    public ChainedClassLoadingContext(NdClassLoadingContext first, NdClassLoadingContext second)
    {
        this.first = first;
        this.second = second;
        // ClassLoader calls findClass and findResource only after the parent, the first context's
        // loader, has failed, which gives the fallback order.
        this.loader = new ClassLoader(first.getClassLoader()) {
            protected Class findClass(String name) throws ClassNotFoundException
            {
                return ChainedClassLoadingContext.this.second.classForName(name);
            }

            protected URL findResource(String name)
            {
                return ChainedClassLoadingContext.this.second.getClassLoader().getResource(name);
            }

            protected Enumeration findResources(String name) throws IOException
            {
                // Duplicate URLs from the second loader are dropped while their order is kept.
                Set urls = new LinkedHashSet(Collections.list(ChainedClassLoadingContext.this.second.getClassLoader().getResources(name)));
                return Collections.enumeration(urls);
            }
        };
    }

    public Class classForName(String className) throws ClassNotFoundException
    {
        try
        {
            return first.classForName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Only a missing class falls back; other errors from the first context propagate.
            return second.classForName(className);
        }
    }

    public ClassLoader getClassLoader()
    {
        return loader;
    }
}
