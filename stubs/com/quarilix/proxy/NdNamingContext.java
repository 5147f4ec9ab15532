// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

public class NdNamingContext {
    public Object lookup(String arg0) {
        return null;
    }

    public void unbind(String arg0) {
    }
}
