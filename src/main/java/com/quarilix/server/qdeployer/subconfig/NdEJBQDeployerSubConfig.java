package com.quarilix.server.qdeployer.subconfig;

public class NdEJBQDeployerSubConfig extends NdQDeployerSubConfig {
    private NdDynamicConfig dynamicConfig;
    private boolean vendor;
    private NdDynamicConfig[] dynamicConfigValue;

    public NdDynamicConfig getDynamicConfig() {
        return dynamicConfig;
    }

    public boolean getVendor() {
        return vendor;
    }

    public void setDynamicConfig(NdDynamicConfig[] value) {
        this.dynamicConfigValue = value;
    }

    public void setVendor(boolean value) {
        this.vendor = value;
    }
}
