package com.quarilix.server.qdeployer;

/** The environment of a web-service deployment. */
public class NdWebDeploymentEnvironmentDetails extends NdEJBDeploymentEnvironmentDetails {
}
