/*
 * A ruleflow-specific model exception whose two constructors hand the message, and optionally a
 * cause, straight to NdMetaphorModelException.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.metaphor.NdMetaphorModelException;

/**
 * A ruleflow model refused or failed an operation.
 */
public class NdRuleflowModelException extends NdMetaphorModelException {

    private static final long serialVersionUID = 1L;

    public NdRuleflowModelException(String message) {
        super(message);
    }

    public NdRuleflowModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
