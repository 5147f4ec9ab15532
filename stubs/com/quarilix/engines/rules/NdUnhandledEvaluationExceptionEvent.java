// Stand-in for the rule engine (not rebuilt): an evaluation error the running rule project did not handle.
package com.quarilix.engines.rules;

public class NdUnhandledEvaluationExceptionEvent {
    private final NdEvaluationException evaluationException;

    public NdUnhandledEvaluationExceptionEvent(NdEvaluationException evaluationException) {
        this.evaluationException = evaluationException;
    }

    public NdEvaluationException getEvaluationException() {
        return evaluationException;
    }
}
