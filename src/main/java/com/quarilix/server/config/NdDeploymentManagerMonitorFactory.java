/*
 * A monitor entry of NdDeploymentManagerConfig that adds no properties beyond NdConfigItem's.
 */
package com.quarilix.server.config;

public class NdDeploymentManagerMonitorFactory extends NdConfigItem {
    public NdDeploymentManagerMonitorFactory(String javaName) {
        super(javaName);
    }

    public NdDeploymentManagerMonitorFactory() {
    }
}
