package com.quarilix.server.config;

public class NdDeploymentManagerConfigLoader {
    private Object defaultDeploymentManagerConfigLoader;

    public Object getDefaultDeploymentManagerConfigLoader() {
        return defaultDeploymentManagerConfigLoader;
    }

    public void load(String arg0) {
    }

    public void setDefaultDeploymentManagerConfigLoader(Object value) {
        this.defaultDeploymentManagerConfigLoader = value;
    }
}
