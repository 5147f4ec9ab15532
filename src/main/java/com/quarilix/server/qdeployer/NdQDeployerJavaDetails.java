package com.quarilix.server.qdeployer;

/** The details of the Java quick deployer. */
public class NdQDeployerJavaDetails extends NdQDeployerDetails {

    public NdQDeployerJavaDetails() {
        setDeploymentEnvironmentDirectory("java");
        setSubConfig(new com.quarilix.server.qdeployer.subconfig.NdJavaQDeployerSubConfig());
    }
}
