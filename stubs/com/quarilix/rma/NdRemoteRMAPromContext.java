// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.proxy.NdDynamicMarshaller;
import com.quarilix.template.repository.NdPromProject;

/** The project the hosted RMA pages edit, reached through a marshaller when they run elsewhere. */
public class NdRemoteRMAPromContext extends NdLocalRMAPromContext {

    private final NdDynamicMarshaller marshaller;

    public NdRemoteRMAPromContext(NdPromProject project, NdDynamicMarshaller marshaller) {
        super(project);
        this.marshaller = marshaller;
    }

    public NdDynamicMarshaller getMarshaller() {
        return marshaller;
    }
}
