package com.quarilix.template.metaphor;

/**
 * A metaphor model refused or failed an operation. Unchecked: models hand it through their editors' remote calls, which do not declare it.
 */
public class NdMetaphorModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorModelException(String message) {
        super(message);
    }

    public NdMetaphorModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
