// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

public class NdRemoteTimeoutException extends NdRemoteException {

    public NdRemoteTimeoutException() {
    }

    public NdRemoteTimeoutException(String message) {
        super(message);
    }

    public NdRemoteTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdRemoteTimeoutException(Throwable cause) {
        super(cause);
    }

    private Object timeoutMs;

    public Object getTimeoutMs() {
        return timeoutMs;
    }
}
