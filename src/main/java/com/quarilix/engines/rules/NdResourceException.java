package com.quarilix.engines.rules;

public class NdResourceException extends RuntimeException {
    public NdResourceException() {
    }

    public NdResourceException(String a0) {
        super(a0);
    }

    public java.lang.Exception getException() {
        return null;
    }
}
