package com.quarilix.server.qdeployer.depenvconfig;

public class NdDeploymentEnvironmentConfigLoader {
    private Object defaultDepEnvConfigLoader;

    public Object getDefaultDepEnvConfigLoader() {
        return defaultDepEnvConfigLoader;
    }

    public void setDefaultDepEnvConfigLoader(Object value) {
        this.defaultDepEnvConfigLoader = value;
    }
}
