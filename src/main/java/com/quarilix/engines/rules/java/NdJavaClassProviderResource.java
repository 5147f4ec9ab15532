package com.quarilix.engines.rules.java;

public class NdJavaClassProviderResource extends com.quarilix.engines.rules.NdDefClassProviderResource {
    private java.lang.String[] additionalClasspathEntries;

    public java.lang.String[] getAdditionalClasspathEntries() {
        return additionalClasspathEntries;
    }

    public void setAdditionalClasspathEntries(Object a0) {
        this.additionalClasspathEntries = (java.lang.String[]) a0;
    }
}
