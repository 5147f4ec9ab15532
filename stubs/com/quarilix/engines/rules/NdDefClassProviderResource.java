// Stand-in for the rule engine's NdDefClassProviderResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefClassProviderResource extends com.quarilix.engines.rules.NdClassProviderResource {
    public boolean isInitialized() {
        return false;
    }
}
