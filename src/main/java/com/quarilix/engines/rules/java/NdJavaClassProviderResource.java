/*
 * A class provider resource with one added setting: extra class path entries, kept as a string
 * array.
 */
package com.quarilix.engines.rules.java;

public class NdJavaClassProviderResource extends com.quarilix.engines.rules.NdDefClassProviderResource {
    /**
     * Null until set. The setter casts its argument, so anything other than a String[] or null
     * throws ClassCastException.
     */
    private String[] additionalClasspathEntries;

    public String[] getAdditionalClasspathEntries() {
        return additionalClasspathEntries;
    }

    public void setAdditionalClasspathEntries(Object additionalClasspathEntries) {
        this.additionalClasspathEntries = (String[]) additionalClasspathEntries;
    }
}
