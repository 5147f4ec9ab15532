package com.quarilix.test.config;

import com.quarilix.test.framework.NdTestClassLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the class loader that tests are loaded with: the places named by the system property
 * nd.test.classpath (separated like the class path), over the application's class loader.
 */
public class NdTestClassLoaderFactory {
    public static final String CLASSPATH_PROPERTY = "nd.test.classpath";

    public NdTestClassLoader createTestClassLoader() {
        List urls = new ArrayList();
        String path = System.getProperty(CLASSPATH_PROPERTY);
        if (path != null) {
            String[] parts = path.split(File.pathSeparator);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].length() == 0)
                    continue;
                try {
                    urls.add(new File(parts[i]).toURI().toURL());
                } catch (MalformedURLException e) {
                    // a path that can't be a URL is left out
                }
            }
        }
        return new NdTestClassLoader((URL[]) urls.toArray(new URL[urls.size()]),
                NdTestClassLoaderFactory.class.getClassLoader());
    }
}
