package com.quarilix.template.metaphor;

public class NdMetaphorModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NdMetaphorModelException(String message) {
        super(message);
    }

    public NdMetaphorModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
