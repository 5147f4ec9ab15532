// Stand-in for the rule engine's ComCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComCustomInfo extends com.quarilix.engines.rules.com.CustomInfo {
    private String customName;

    private boolean imported;

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }
}
