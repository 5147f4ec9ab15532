// Stand-in for the rule engine's NdExternalComMethodCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdExternalComMethodCustomInfo extends com.quarilix.engines.rules.com.ComCustomInfo {
    public NdExternalComMethodCustomInfo() {
    }

    public NdExternalComMethodCustomInfo(com.quarilix.engines.rules.com.ComMethodInfo method) {
    }
}
