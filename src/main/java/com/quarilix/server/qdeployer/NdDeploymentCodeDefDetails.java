package com.quarilix.server.qdeployer;

public class NdDeploymentCodeDefDetails {
}
