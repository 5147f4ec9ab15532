// Stand-in for the rule engine's NdFunctionalItem (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdFunctionalItem extends com.quarilix.engines.rules.NdNamedItem {
    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdFunctionalItem getNextOverload() {
        return null;
    }

    public com.quarilix.engines.rules.NdParameter[] getParameters() {
        return null;
    }

    public com.quarilix.engines.rules.NdType getReturnType() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public boolean isSynthetic() {
        return false;
    }
}
