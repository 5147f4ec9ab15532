// Stand-in for the rule engine's NdParameter (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdParameter extends NdNamedItem {
    public com.quarilix.engines.rules.NdType getType() {
        return null;
    }
}
