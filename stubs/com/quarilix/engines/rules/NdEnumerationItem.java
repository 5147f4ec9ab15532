// Stand-in for the rule engine's NdEnumerationItem (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEnumerationItem {
    public int getType() {
        return 0;
    }
}
