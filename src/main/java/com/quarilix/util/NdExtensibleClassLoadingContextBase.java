/*
 * Keeps an ordered list of class path entries and a current loader built from them over a fixed
 * parent. addClasspathEntries checks that each entry exists, skips entries already listed, then
 * calls rebuild to replace the loader; resetClasspathEntries clears the list and rebuilds. The
 * public methods that change or read the list or the loader are synchronized on the instance, and
 * classForName uses whichever loader is current when it is called.
 */
package com.quarilix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * A class-loading context that loads from a parent class loader and, after it, from the entries
 * added to its class path. Adding or resetting entries makes a new loader, so classes loaded
 * from the earlier entries are no longer seen.
 */
public class NdExtensibleClassLoadingContextBase implements NdExtensibleClassLoadingContext
{
    private final ClassLoader parent;
    private final List entries = new ArrayList();
    private ClassLoader loader;

    public NdExtensibleClassLoadingContextBase(ClassLoader parent)
    {
        // A null parent falls back to the loader that loaded this class.
        this.parent = parent != null ? parent : NdExtensibleClassLoadingContextBase.class.getClassLoader();
        this.loader = this.parent;
    }

    public NdExtensibleClassLoadingContextBase()
    {
        this(null);
    }

    public synchronized void addClasspathEntries(String[] newEntries) throws IOException
    {
        for (int i = 0; newEntries != null && i < newEntries.length; i++)
        {
            if (!new File(newEntries[i]).exists())
                throw new FileNotFoundException(newEntries[i]);
            if (!entries.contains(newEntries[i]))
                entries.add(newEntries[i]);
        }
        rebuild();
    }

    public synchronized void resetClasspathEntries()
    {
        entries.clear();
        rebuild();
    }

    public synchronized String[] getClasspathEntries()
    {
        return (String[]) entries.toArray(new String[entries.size()]);
    }

    private void rebuild()
    {
        // With no entries the parent serves directly, so a reset goes back to plain parent
        // lookups.
        if (entries.isEmpty())
        {
            loader = parent;
            return;
        }
        URL[] urls = new URL[entries.size()];
        try
        {
            // URLs keep list order, so earlier-added entries are searched first, after the parent
            // by standard delegation.
            for (int i = 0; i < urls.length; i++)
                urls[i] = new File((String) entries.get(i)).toURI().toURL();
        }
        catch (IOException e)
        {
            // Wrapped unchecked because resetClasspathEntries, which also calls rebuild, declares
            // no IOException.
            throw new NdWrappedRuntimeException(e);
        }
        loader = new URLClassLoader(urls, parent);
    }

    public synchronized ClassLoader getClassLoader()
    {
        return loader;
    }

    public Class classForName(String className) throws ClassNotFoundException
    {
        // Passing false loads the class without running its static initializers.
        return Class.forName(className, false, getClassLoader());
    }
}
