// Stand-in for the rule engine's NdBuiltInsFactory (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdBuiltInsFactory {
    public Object getBuiltInsClass() {
        return null;
    }
}
