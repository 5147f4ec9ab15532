package com.quarilix.template.metaphor;

/**
 * A metaphor loaded, but with something the user should be told.
 */
public class NdMetaphorWarningException extends NdMetaphorModelException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorWarningException(String message) {
        super(message);
    }

    public NdMetaphorWarningException(String message, Throwable cause) {
        super(message, cause);
    }
}
