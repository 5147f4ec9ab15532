// Stand-in for the decision-management platform connection (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.server.deploy.dmp;

public class NdFACVersionException extends NdFACException {

    public NdFACVersionException() {
    }

    public NdFACVersionException(String message) {
        super(message);
    }

    public NdFACVersionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdFACVersionException(Throwable cause) {
        super(cause);
    }
}
