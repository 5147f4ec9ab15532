package com.quarilix.template.metaphor;

public class NdMetaphorWarningException extends NdMetaphorModelException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorWarningException(String message) {
        super(message);
    }

    public NdMetaphorWarningException(String message, Throwable cause) {
        super(message, cause);
    }
}
