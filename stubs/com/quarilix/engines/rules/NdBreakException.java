// Stand-in for the rule engine's NdBreakException (not rebuilt): a break the run requests at a
// place in the rules (a debug request, such as a step), raised to the error listeners as an
// evaluation error that the session reports as a break.
package com.quarilix.engines.rules;

public class NdBreakException extends NdEvaluationException {
    private NdSourcePosition sourcePosition;

    public NdBreakException() {
    }

    public NdBreakException(String message) {
        super(message);
    }

    public NdBreakException(Throwable cause) {
        super(cause);
    }

    public NdBreakException(NdSourcePosition sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public com.quarilix.engines.rules.NdSourcePosition getPreviousSourcePosition() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }
}
