// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rpc;

public class NdRemoteException extends Exception {

    public NdRemoteException() {
    }

    public NdRemoteException(String message) {
        super(message);
    }

    public NdRemoteException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdRemoteException(Throwable cause) {
        super(cause);
    }
}
