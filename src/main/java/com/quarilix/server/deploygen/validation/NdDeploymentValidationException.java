package com.quarilix.server.deploygen.validation;

public class NdDeploymentValidationException extends Exception {

    public NdDeploymentValidationException() {
    }

    public NdDeploymentValidationException(String message) {
        super(message);
    }

    public NdDeploymentValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdDeploymentValidationException(Throwable cause) {
        super(cause);
    }
}
