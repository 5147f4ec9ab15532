package com.quarilix.server.qdeployer;

public class NdQDeployerMDBDetails extends NdQDeployerEJBDetails {
    private NdMDBDeploymentEnvironmentDetails deploymentEnvironment;

    public void setDeploymentEnvironment(NdMDBDeploymentEnvironmentDetails value) {
        this.deploymentEnvironment = value;
    }
}
