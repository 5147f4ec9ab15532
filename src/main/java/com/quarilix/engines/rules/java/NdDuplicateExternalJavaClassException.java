package com.quarilix.engines.rules.java;

public class NdDuplicateExternalJavaClassException extends RuntimeException {
    public NdDuplicateExternalJavaClassException() {
    }

    public NdDuplicateExternalJavaClassException(String a0) {
        super(a0);
    }

    public java.lang.String getJavaClassName() {
        return null;
    }

    public java.lang.String getSuggestedName() {
        return null;
    }
}
