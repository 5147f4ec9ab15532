// Stand-in for the rule engine's ComCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComCustomInfo extends com.quarilix.engines.rules.com.CustomInfo {
    public void setCustomName(String a0) {
    }

    public void setImported(boolean a0) {
    }
}
