package com.quarilix.util;

import java.io.IOException;

/**
 * A class-loading context whose class path can be extended by jars and directories.
 */
public interface NdExtensibleClassLoadingContext extends NdClassLoadingContext
{
    /**
     * Adds the jars or directories to the class path; later lookups see their classes.
     *
     * @throws IOException when an entry doesn't exist.
     */
    void addClasspathEntries(String[] entries) throws IOException;

    /**
     * Takes every added entry off the class path again.
     */
    void resetClasspathEntries();

    String[] getClasspathEntries();
}
