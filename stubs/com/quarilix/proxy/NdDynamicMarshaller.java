// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy;

import com.quarilix.rma.NdRMAProxyFactory;

/** Turns objects into what travels to the other side of a remote connection, through a proxy factory. */
public class NdDynamicMarshaller {

    private final NdRMAProxyFactory factory;

    public NdDynamicMarshaller(NdRMAProxyFactory factory) {
        this.factory = factory;
    }

    public Object marshal(Object object) {
        return factory.marshal(object, this);
    }
}
