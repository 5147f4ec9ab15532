package com.quarilix.server.qdeployer.subconfig;

public class NdWebQDeployerSubConfig extends NdEJBQDeployerSubConfig {
    private boolean vendor;

    public boolean getVendor() {
        return vendor;
    }

    public void setVendor(boolean value) {
        this.vendor = value;
    }
}
