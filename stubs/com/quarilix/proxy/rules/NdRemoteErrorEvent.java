// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

public class NdRemoteErrorEvent {
    private Throwable throwable;

    public NdRemoteErrorEvent() {
    }

    public NdRemoteErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
