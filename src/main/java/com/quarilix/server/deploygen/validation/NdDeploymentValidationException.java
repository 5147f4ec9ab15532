package com.quarilix.server.deploygen.validation;

/** A deployment definition does not allow a deployment to be generated. */
public class NdDeploymentValidationException extends Exception {

    public NdDeploymentValidationException(String message) {
        super(message);
    }
}
