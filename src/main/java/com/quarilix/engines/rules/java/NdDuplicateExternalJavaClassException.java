package com.quarilix.engines.rules.java;

/** A class whose name in rules another class of its model already has, with a free name to offer. */
public class NdDuplicateExternalJavaClassException extends RuntimeException {
    private String javaClassName;
    private String suggestedName;

    public NdDuplicateExternalJavaClassException() {
    }

    public NdDuplicateExternalJavaClassException(String message) {
        super(message);
    }

    public NdDuplicateExternalJavaClassException(Throwable cause) {
        super(cause);
    }

    public NdDuplicateExternalJavaClassException(String javaClassName, String name, String suggestedName) {
        super("The class " + name + " is already defined");
        this.javaClassName = javaClassName;
        this.suggestedName = suggestedName;
    }

    public String getJavaClassName() {
        return javaClassName;
    }

    public String getSuggestedName() {
        return suggestedName;
    }
}
