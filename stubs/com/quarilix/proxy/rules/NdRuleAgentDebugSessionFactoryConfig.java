// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** What the debug sessions of a factory map of a remote agent's data: the current values, and collections. */
public class NdRuleAgentDebugSessionFactoryConfig {

    private final boolean mapCurrentData;
    private final boolean mapCollections;

    public NdRuleAgentDebugSessionFactoryConfig(boolean mapCurrentData, boolean mapCollections) {
        this.mapCurrentData = mapCurrentData;
        this.mapCollections = mapCollections;
    }

    public boolean isMapCurrentData() {
        return mapCurrentData;
    }

    public boolean isMapCollections() {
        return mapCollections;
    }
}
