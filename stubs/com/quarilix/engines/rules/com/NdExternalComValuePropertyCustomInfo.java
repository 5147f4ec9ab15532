// Stand-in for the rule engine's NdExternalComValuePropertyCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdExternalComValuePropertyCustomInfo extends com.quarilix.engines.rules.com.ComPropertyCustomInfo {
    public NdExternalComValuePropertyCustomInfo() {
    }

    public NdExternalComValuePropertyCustomInfo(com.quarilix.engines.rules.com.ComProperty property) {
    }
}
