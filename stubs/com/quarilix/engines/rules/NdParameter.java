// Stand-in for the rule engine's NdParameter (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdParameter {
    public int getType() {
        return 0;
    }
}
