package com.quarilix.server.qdeployer.subconfig;

/**
 * The quick-deployer settings of an EJB deployment: the vendor and its deployment settings, beside
 * the Java ones that every wizard's pages read.
 */
public class NdEJBQDeployerSubConfig extends NdJavaQDeployerSubConfig {

    private String vendor;
    private NdDynamicConfig[] dynamicConfig = new NdDynamicConfig[0];

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public NdDynamicConfig[] getDynamicConfig() {
        return dynamicConfig;
    }

    public void setDynamicConfig(NdDynamicConfig[] dynamicConfig) {
        this.dynamicConfig = dynamicConfig == null ? new NdDynamicConfig[0] : dynamicConfig;
    }
}
