package com.quarilix.server.qdeployer;

/** The details of the EJB session quick deployer: its code goes to the EJB templates. */
public class NdQDeployerEJBDetails extends NdQDeployerDetails {

    public NdQDeployerEJBDetails() {
        setDeploymentEnvironmentDirectory("ejb");
        setSubConfig(new com.quarilix.server.qdeployer.subconfig.NdEJBQDeployerSubConfig());
    }
}
