// Stand-in for the rule engine's NdFunction (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdFunction extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final int KEYWORD_COMPILED = 1;

    public static final int KEYWORD_INTERPRETED = 2;

    public Object getRuleBase() {
        return null;
    }
}
