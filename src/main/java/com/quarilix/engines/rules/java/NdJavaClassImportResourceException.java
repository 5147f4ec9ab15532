package com.quarilix.engines.rules.java;

/**
 * A Java class of a business object model could not be loaded; the class name and the failure
 * are kept.
 */
public class NdJavaClassImportResourceException extends com.quarilix.engines.rules.NdResourceException {
    private final String javaClassName;

    public NdJavaClassImportResourceException(String javaClassName, Throwable cause) {
        super("The Java class " + javaClassName + " cannot be loaded: " + cause, cause);
        this.javaClassName = javaClassName;
    }

    public String getJavaClassName() {
        return javaClassName;
    }
}
