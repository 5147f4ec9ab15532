// Stand-in for the rule engine's NdURLProjectResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdURLProjectResource extends com.quarilix.engines.rules.NdProjectResource {
    public NdURLProjectResource() {
    }

    public NdURLProjectResource(String a0) {
    }
}
