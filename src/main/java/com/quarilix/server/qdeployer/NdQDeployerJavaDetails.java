package com.quarilix.server.qdeployer;

public class NdQDeployerJavaDetails extends NdQDeployerDetails {
}
