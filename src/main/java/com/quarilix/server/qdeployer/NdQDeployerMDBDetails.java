package com.quarilix.server.qdeployer;

/** The details of the message-driven-bean quick deployer. */
public class NdQDeployerMDBDetails extends NdQDeployerEJBDetails {

    public NdQDeployerMDBDetails() {
        setSubConfig(new com.quarilix.server.qdeployer.subconfig.NdMDBQDeployerSubConfig());
    }
}
