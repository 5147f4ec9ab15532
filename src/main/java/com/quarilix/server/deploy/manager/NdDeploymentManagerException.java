/*
 * A checked exception for the deployment manager; its four constructors pass the message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.quarilix.server.deploy.manager;

public class NdDeploymentManagerException extends Exception {

    public NdDeploymentManagerException() {
    }

    public NdDeploymentManagerException(String message) {
        super(message);
    }

    public NdDeploymentManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdDeploymentManagerException(Throwable cause) {
        super(cause);
    }
}
