// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

public class NdNameNotFoundException extends NdNamingException {

    public NdNameNotFoundException() {
    }

    public NdNameNotFoundException(String message) {
        super(message);
    }

    public NdNameNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdNameNotFoundException(Throwable cause) {
        super(cause);
    }
}
