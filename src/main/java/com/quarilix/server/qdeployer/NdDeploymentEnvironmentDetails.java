package com.quarilix.server.qdeployer;

/** What a quick deployer knows of the environment a server is deployed to. */
public class NdDeploymentEnvironmentDetails {
}
