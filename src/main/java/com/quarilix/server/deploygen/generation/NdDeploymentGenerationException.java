package com.quarilix.server.deploygen.generation;

public class NdDeploymentGenerationException extends Exception {

    public NdDeploymentGenerationException() {
    }

    public NdDeploymentGenerationException(String message) {
        super(message);
    }

    public NdDeploymentGenerationException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdDeploymentGenerationException(Throwable cause) {
        super(cause);
    }

    private boolean reason;

    public boolean getReason() {
        return reason;
    }

    public void setReason(boolean value) {
        this.reason = value;
    }
}
