package com.quarilix.engines.rules.java;

public class NdJavaClassProviderResource extends com.quarilix.engines.rules.NdDefClassProviderResource {
    public java.lang.String[] getAdditionalClasspathEntries() {
        return null;
    }

    public void setAdditionalClasspathEntries(Object a0) {
    }
}
