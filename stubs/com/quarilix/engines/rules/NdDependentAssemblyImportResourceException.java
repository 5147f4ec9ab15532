// Stand-in for the rule engine's NdDependentAssemblyImportResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDependentAssemblyImportResourceException extends com.quarilix.engines.rules.NdAssemblyImportResourceException {
    public NdDependentAssemblyImportResourceException() {
    }

    public NdDependentAssemblyImportResourceException(String message) {
        super(message);
    }

    public NdDependentAssemblyImportResourceException(Throwable cause) {
        super(cause);
    }

    public String getRequestedAssemblyName() {
        return null;
    }
}
