// Stand-in for the rule engine's NdInconsistentDependentAssemblyImportResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdInconsistentDependentAssemblyImportResourceException extends RuntimeException {
    public NdInconsistentDependentAssemblyImportResourceException() {
    }

    public NdInconsistentDependentAssemblyImportResourceException(String message) {
        super(message);
    }
}
