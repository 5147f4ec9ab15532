package com.quarilix.engines.rules.java;

public class NdJavaClassImportResourceException extends com.quarilix.engines.rules.NdResourceException {
    public java.lang.String getJavaClassName() {
        return null;
    }
}
