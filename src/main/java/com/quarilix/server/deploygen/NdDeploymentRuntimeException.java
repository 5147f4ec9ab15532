/*
 * An unchecked exception for deployment code; the entity extractor wraps repository NdRomException
 * failures in it, so its list-building helpers need no throws clause.
 */
package com.quarilix.server.deploygen;

public class NdDeploymentRuntimeException extends RuntimeException {

    public NdDeploymentRuntimeException() {
    }

    public NdDeploymentRuntimeException(String message) {
        super(message);
    }

    public NdDeploymentRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdDeploymentRuntimeException(Throwable cause) {
        super(cause);
    }
}
