// Stand-in for the rule engine's NdAssemblyImportResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdAssemblyImportResourceException extends RuntimeException {
    public NdAssemblyImportResourceException() {
    }

    public NdAssemblyImportResourceException(String message) {
        super(message);
    }

    public NdAssemblyImportResourceException(Throwable cause) {
        super(cause);
    }

    public String getAssemblyName() {
        return null;
    }
}
