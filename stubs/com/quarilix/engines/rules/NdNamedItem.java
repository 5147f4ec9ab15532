// Stand-in for the rule engine's NdNamedItem (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdNamedItem {
    public String getComment() {
        return null;
    }

    public com.quarilix.engines.rules.NdNamedItem getContainer() {
        return null;
    }

    public Object getLocalObjectID() {
        return null;
    }

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public com.quarilix.engines.rules.NdType getType() {
        return null;
    }

    public boolean isSynthesizedForSetOperations() {
        return false;
    }
}
