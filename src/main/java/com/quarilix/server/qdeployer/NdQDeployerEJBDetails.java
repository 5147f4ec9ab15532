package com.quarilix.server.qdeployer;

public class NdQDeployerEJBDetails extends NdQDeployerDetails {
}
