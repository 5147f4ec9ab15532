package com.quarilix.server.qdeployer;

/** The details of the web-service quick deployer. */
public class NdQDeployerWebDetails extends NdQDeployerEJBDetails {

    public NdQDeployerWebDetails() {
        setSubConfig(new com.quarilix.server.qdeployer.subconfig.NdWebQDeployerSubConfig());
    }
}
