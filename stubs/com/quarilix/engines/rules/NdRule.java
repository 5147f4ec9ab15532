// Stand-in for the rule engine's NdRule (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdRule extends com.quarilix.engines.rules.NdNamedItem {
    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdRuleSet getRuleSet() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public String getSourceText() {
        return null;
    }
}
