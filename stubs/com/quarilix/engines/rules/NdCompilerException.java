// Stand-in for the rule engine's NdCompilerException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdCompilerException extends RuntimeException {
    public NdCompilerException() {
    }

    public NdCompilerException(String message) {
        super(message);
    }
}
