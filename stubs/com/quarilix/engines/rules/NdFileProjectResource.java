// Stand-in for the rule engine's NdFileProjectResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdFileProjectResource extends com.quarilix.engines.rules.NdProjectResource {
    public NdFileProjectResource() {
    }

    public NdFileProjectResource(String a0) {
    }
}
