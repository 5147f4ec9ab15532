package com.quarilix.test.framework;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads test classes from the given places, before the application's class path.
 */
public class NdTestClassLoader extends URLClassLoader {
    public NdTestClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
