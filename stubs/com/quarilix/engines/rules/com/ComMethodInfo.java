// Stand-in for the rule engine's ComMethodInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComMethodInfo extends com.quarilix.engines.rules.com.ComDescriptorBase {
    public boolean isHidden() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }
}
