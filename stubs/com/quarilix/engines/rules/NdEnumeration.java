// Stand-in for the rule engine's NdEnumeration (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEnumeration {
    public com.quarilix.engines.rules.NdEnumerationItem[] getEnumerationItems() {
        return null;
    }
}
