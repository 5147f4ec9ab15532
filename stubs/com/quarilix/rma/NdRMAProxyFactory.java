// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.proxy.NdDynamicMarshaller;

/**
 * Makes the builder's objects reachable from the pages of the hosted instance editor. Those pages
 * run in the builder's own process here, so an object is handed to them as it is.
 */
public class NdRMAProxyFactory {

    private static final NdRMAProxyFactory DEFAULT = new NdRMAProxyFactory();

    public static NdRMAProxyFactory getDefaultInstance() {
        return DEFAULT;
    }

    public Object marshal(Object object, NdDynamicMarshaller marshaller) {
        return object;
    }
}
