// Stand-in for the rule engine's NdUnhandledEvaluationExceptionEvent (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdUnhandledEvaluationExceptionEvent {
    public com.quarilix.engines.rules.NdEvaluationException getEvaluationException() {
        return null;
    }
}
