package com.quarilix.verifier.promx;

/** A metaphor instance (decision table, tree...) as the verifier's model holds it: a wrapper of the project's instance. */
public class NdModelMetaphorInstance {

    private final Object implementation;

    public NdModelMetaphorInstance(Object implementation) {
        this.implementation = implementation;
    }

    /** The project's instance this wraps. */
    public Object getImplementation() {
        return implementation;
    }
}
