// Stand-in for the rule engine's NdClassProviderResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdClassProviderResource extends com.quarilix.engines.rules.NdResource {
    public void initialize() {
    }

    public boolean isInitialized() {
        return false;
    }
}
