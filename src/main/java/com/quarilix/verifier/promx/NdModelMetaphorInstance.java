package com.quarilix.verifier.promx;

public class NdModelMetaphorInstance {
    private Object implementation;

    public Object getImplementation() {
        return implementation;
    }

    public void setImplementation(Object value) {
        this.implementation = value;
    }
}
