// Stand-in for the rule engine's NdCompilationException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdCompilationException extends RuntimeException {
    public NdCompilationException() {
    }

    public NdCompilationException(String a0) {
        super(a0);
    }

    public java.lang.String fullMessage() {
        return null;
    }

    public com.quarilix.engines.rules.NdCompilerException[] getCompilerExceptions() {
        return null;
    }

    public int getErrorCount() {
        return 0;
    }

    public com.quarilix.engines.rules.NdCompilationMessage[] getMessages() {
        return null;
    }
}
