// Stand-in for the rule engine's IndexedType (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class IndexedType {
    public com.quarilix.engines.rules.NdType getElementType() {
        return null;
    }

    public com.quarilix.engines.rules.NdType[] getElementTypes() {
        return null;
    }

    public String getName() {
        return null;
    }
}
