// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.proxy.NdDynamicMarshaller;
import com.quarilix.template.repository.NdPromProject;

public class NdRemoteRMAPromContext {
    public NdRemoteRMAPromContext(NdPromProject arg0, NdDynamicMarshaller arg1) {
    }
}
