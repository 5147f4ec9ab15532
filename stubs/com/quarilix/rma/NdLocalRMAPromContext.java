// Stand-in for the RMA server (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.rma;

import com.quarilix.template.repository.NdPromProject;

/** The project the hosted RMA pages edit, when they run in the builder's process. */
public class NdLocalRMAPromContext {

    private final NdPromProject project;

    public NdLocalRMAPromContext(NdPromProject project) {
        this.project = project;
    }

    public NdPromProject getProject() {
        return project;
    }
}
