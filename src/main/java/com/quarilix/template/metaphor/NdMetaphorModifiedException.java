package com.quarilix.template.metaphor;

/**
 * Tells, while a metaphor loads, that it had to be changed to fit its template.
 */
public class NdMetaphorModifiedException extends NdMetaphorWarningException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorModifiedException(String message) {
        super(message);
    }

    public NdMetaphorModifiedException(String message, Throwable cause) {
        super(message, cause);
    }
}
