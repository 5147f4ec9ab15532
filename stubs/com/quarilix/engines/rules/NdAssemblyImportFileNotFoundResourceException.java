// Stand-in for the rule engine's NdAssemblyImportFileNotFoundResourceException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdAssemblyImportFileNotFoundResourceException extends RuntimeException {
    public NdAssemblyImportFileNotFoundResourceException() {
    }

    public NdAssemblyImportFileNotFoundResourceException(String message) {
        super(message);
    }
}
