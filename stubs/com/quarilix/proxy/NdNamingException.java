// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

public class NdNamingException extends Exception {

    public NdNamingException() {
    }

    public NdNamingException(String message) {
        super(message);
    }

    public NdNamingException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdNamingException(Throwable cause) {
        super(cause);
    }
}
