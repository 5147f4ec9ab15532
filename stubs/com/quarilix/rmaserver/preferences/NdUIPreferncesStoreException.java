// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rmaserver.preferences;

public class NdUIPreferncesStoreException extends Exception {

    public NdUIPreferncesStoreException() {
    }

    public NdUIPreferncesStoreException(String message) {
        super(message);
    }

    public NdUIPreferncesStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdUIPreferncesStoreException(Throwable cause) {
        super(cause);
    }
}
