// Stand-in for the rule engine's NdEventHandler (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEventHandler extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final int KEYWORD_COMPILED = 1;

    public static final int KEYWORD_INTERPRETED = 2;

    public boolean isSynthesizedForSetOperations() {
        return false;
    }
}
