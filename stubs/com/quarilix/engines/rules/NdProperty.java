// Stand-in for the rule engine's NdProperty (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdProperty extends com.quarilix.engines.rules.NdNamedItem {
    public String getComment() {
        return null;
    }

    public com.quarilix.engines.rules.NdClass getDeclaringClass() {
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

    public String getTypeName() {
        return null;
    }

    public boolean isIndexed() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isValue() {
        return false;
    }
}
