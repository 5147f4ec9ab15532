package com.quarilix.engines.rules.java;

public class NdDuplicateExternalJavaClassException extends RuntimeException {
    public NdDuplicateExternalJavaClassException() {
    }

    public NdDuplicateExternalJavaClassException(String a0) {
        super(a0);
    }

    public NdDuplicateExternalJavaClassException(Throwable a0) {
        super(a0);
    }

    public String getJavaClassName() {
        return null;
    }

    public String getSuggestedName() {
        return null;
    }
}
