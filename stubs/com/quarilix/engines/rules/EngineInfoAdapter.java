// Stand-in for the rule engine's EngineInfoAdapter (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class EngineInfoAdapter {
    public EngineInfoAdapter() {
    }

    public EngineInfoAdapter(Object engineInfo) {
    }
}
