// Stand-in for the rule engine's NdEventHandler (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEventHandler extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final String KEYWORD_COMPILED = "compiled";

    public static final String KEYWORD_INTERPRETED = "interpreted";

    public boolean isSynthesizedForSetOperations() {
        return false;
    }
}
