package com.quarilix.server.qdeployer;

public class NdDeploymentEnvironmentDetails {
}
