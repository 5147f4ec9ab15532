// Stand-in for the rule engine (not rebuilt): told of an evaluation error that the running rule project did not handle.
package com.quarilix.engines.rules;

public interface NdUnhandledEvaluationExceptionListener {
    void unhandledEvaluationExceptionEvent(NdUnhandledEvaluationExceptionEvent event);
}
