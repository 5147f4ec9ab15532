// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

/** A local handle on an object of another process. */
public class NdDynamicProxy {

    private final Object remoteObject;

    public NdDynamicProxy(Object remoteObject) {
        this.remoteObject = remoteObject;
    }

    public Object getRemoteObject() {
        return remoteObject;
    }
}
