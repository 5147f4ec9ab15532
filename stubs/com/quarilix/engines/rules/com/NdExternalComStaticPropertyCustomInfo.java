// Stand-in for the rule engine's NdExternalComStaticPropertyCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdExternalComStaticPropertyCustomInfo extends com.quarilix.engines.rules.com.ComPropertyCustomInfo {
    public NdExternalComStaticPropertyCustomInfo() {
    }

    public NdExternalComStaticPropertyCustomInfo(com.quarilix.engines.rules.com.ComStaticProperty property) {
    }
}
