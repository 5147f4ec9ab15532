/*
 * Holds a vendor's deployment settings as read by NdDeploymentEnvironmentConfigLoader: the fields
 * a deployment to it asks for, and whether it requires a package.
 */
package com.quarilix.server.qdeployer.depenvconfig;

public class NdDeploymentEnvironmentConfig extends com.quarilix.server.config.NdConfigItem {
    private NdFieldConfig[] fieldConfig;
    private boolean requiresPackage;

    public NdFieldConfig[] getFieldConfig() {
        return fieldConfig;
    }

    public boolean isRequiresPackage() {
        return requiresPackage;
    }

    public void setFieldConfig(NdFieldConfig[] value) {
        this.fieldConfig = value;
    }

    public void setRequiresPackage(boolean value) {
        this.requiresPackage = value;
    }
}
