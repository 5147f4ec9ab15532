// Stand-in for the decision-management platform connection (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.server.deploy.dmp;

public class NdFACConnectionException extends NdFACException {

    public NdFACConnectionException() {
    }

    public NdFACConnectionException(String message) {
        super(message);
    }

    public NdFACConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdFACConnectionException(Throwable cause) {
        super(cause);
    }
}
