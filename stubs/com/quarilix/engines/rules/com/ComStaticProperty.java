// Stand-in for the rule engine's ComStaticProperty (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComStaticProperty extends com.quarilix.engines.rules.com.ComProperty {
    public boolean isHidden() {
        return false;
    }
}
