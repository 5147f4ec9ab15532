// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

/** A remote call got no answer in time. */
public class NdRemoteTimeoutException extends NdRemoteException {

    private final long timeoutMs;

    public NdRemoteTimeoutException(String message, long timeoutMs) {
        super(message);
        this.timeoutMs = timeoutMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
