// Stand-in for the rule engine's ComCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComCustomInfo extends com.quarilix.engines.rules.com.CustomInfo {
    private String customName;

    private boolean imported;

    public void setCustomName(String a0) {
        this.customName = a0;
    }

    public void setImported(boolean a0) {
        this.imported = a0;
    }
}
