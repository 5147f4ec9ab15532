package com.quarilix.template.metaphor;

public class NdMetaphorModifiedException extends NdMetaphorWarningException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorModifiedException(String message) {
        super(message);
    }

    public NdMetaphorModifiedException(String message, Throwable cause) {
        super(message, cause);
    }
}
