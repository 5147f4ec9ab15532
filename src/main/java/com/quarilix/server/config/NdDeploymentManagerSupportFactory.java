/*
 * A support service entry of NdDeploymentManagerConfig, with no properties of its own.
 */
package com.quarilix.server.config;

public class NdDeploymentManagerSupportFactory extends NdConfigItem {

}
