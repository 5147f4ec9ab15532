// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

public class NdDynamicProxy {
    private Object remoteObject;

    public Object getRemoteObject() {
        return remoteObject;
    }
}
