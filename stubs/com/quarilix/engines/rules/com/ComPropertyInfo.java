// Stand-in for the rule engine's ComPropertyInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComPropertyInfo extends com.quarilix.engines.rules.com.ComProperty {
    public boolean isAdvanced() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }
}
