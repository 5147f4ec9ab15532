/*
 * Declares no members, so it holds exactly the NdEJBQDeployerSubConfig settings.
 */
package com.quarilix.server.qdeployer.subconfig;

public class NdWebQDeployerSubConfig extends NdEJBQDeployerSubConfig {


}
