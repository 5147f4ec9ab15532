// Stand-in for the rule engine's NdInconsistentAssemblyImportResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdInconsistentAssemblyImportResourceException extends RuntimeException {
    public NdInconsistentAssemblyImportResourceException() {
    }

    public NdInconsistentAssemblyImportResourceException(String message) {
        super(message);
    }
}
