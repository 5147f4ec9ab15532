// Stand-in for the rule engine's NdExternalComPropertyCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdExternalComPropertyCustomInfo extends com.quarilix.engines.rules.com.ComPropertyCustomInfo {
    public NdExternalComPropertyCustomInfo() {
    }

    public NdExternalComPropertyCustomInfo(com.quarilix.engines.rules.com.ComProperty property) {
    }

    private boolean bound;

    private boolean boundValue;

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setBoundValue(boolean boundValue) {
        this.boundValue = boundValue;
    }
}
