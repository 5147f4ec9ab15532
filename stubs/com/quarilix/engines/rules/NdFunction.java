// Stand-in for the rule engine's NdFunction (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdFunction extends com.quarilix.engines.rules.NdFunctionalItem {
    public static final String KEYWORD_COMPILED = "compiled";

    public static final String KEYWORD_INTERPRETED = "interpreted";

    public com.quarilix.engines.rules.NdRuleBase getRuleBase() {
        return null;
    }
}
