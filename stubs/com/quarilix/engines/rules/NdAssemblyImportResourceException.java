// Stand-in for the rule engine's NdAssemblyImportResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdAssemblyImportResourceException extends RuntimeException {
    public NdAssemblyImportResourceException() {
    }

    public NdAssemblyImportResourceException(String a0) {
        super(a0);
    }

    public NdAssemblyImportResourceException(Throwable a0) {
        super(a0);
    }

    public String getAssemblyName() {
        return null;
    }
}
