package com.quarilix.server.qdeployer;

/** The details of the web-service quick deployer. */
public class NdQDeployerWebDetails extends NdQDeployerEJBDetails {
}
