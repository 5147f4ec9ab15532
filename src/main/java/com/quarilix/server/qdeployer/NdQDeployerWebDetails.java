package com.quarilix.server.qdeployer;

public class NdQDeployerWebDetails extends NdQDeployerEJBDetails {
    private Object subConfig;
    private NdWebDeploymentEnvironmentDetails deploymentEnvironment;

    public Object getSubConfig() {
        return subConfig;
    }

    public void setDeploymentEnvironment(NdWebDeploymentEnvironmentDetails value) {
        this.deploymentEnvironment = value;
    }

    public void setSubConfig(Object value) {
        this.subConfig = value;
    }
}
