package com.quarilix.server.qdeployer;

/** The deployment code details a quick deployer starts with before the user sets any. */
public class NdDeploymentCodeDefDetails extends NdDeploymentCodeDetails {

    public NdDeploymentCodeDefDetails() {
        setDirectory(System.getProperty("user.dir"));
        setPackage("deployment");
        setPrefix("Rules");
        setClientType("java");
    }
}
