// Stand-in for the rule engine's IndexedType (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class IndexedType {
    public int getElementType() {
        return 0;
    }

    public java.lang.Object[] getElementTypes() {
        return null;
    }
}
