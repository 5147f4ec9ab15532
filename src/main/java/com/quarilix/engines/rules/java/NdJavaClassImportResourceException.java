package com.quarilix.engines.rules.java;

public class NdJavaClassImportResourceException extends com.quarilix.engines.rules.NdResourceException {
    public NdJavaClassImportResourceException() {
    }

    public NdJavaClassImportResourceException(String a0) {
        super(a0);
    }

    public NdJavaClassImportResourceException(Throwable a0) {
        super(a0);
    }

    public String getJavaClassName() {
        return null;
    }
}
