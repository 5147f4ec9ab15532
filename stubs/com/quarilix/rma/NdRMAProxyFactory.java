// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.proxy.NdDynamicMarshaller;

public class NdRMAProxyFactory {
    public static Object getDefaultInstance() {
        return null;
    }

    public Object marshal(Object arg0, NdDynamicMarshaller arg1) {
        return null;
    }
}
