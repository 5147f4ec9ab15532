// Stand-in for the decision-management platform connection (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.server.deploy.dmp;

public class NdFACException extends Exception {

    public NdFACException() {
    }

    public NdFACException(String message) {
        super(message);
    }

    public NdFACException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdFACException(Throwable cause) {
        super(cause);
    }
}
