// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

/** The connection remote calls come in through; this stand-in receives none. */
public class NdRemoteSession {

    private volatile boolean closed;

    /** Handles the calls that came in since the last poll. */
    public void poll() throws NdRemoteException {
        if (closed)
            throw new NdRemoteException("The remote session is closed");
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
