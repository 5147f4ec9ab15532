package com.quarilix.server.qdeployer.subconfig;

public class NdQDeployerSubConfigLoader {
    private Object defaultQDeployerSubConfigLoader;

    public Object getDefaultQDeployerSubConfigLoader() {
        return defaultQDeployerSubConfigLoader;
    }

    public void load(String arg0) {
    }

    public void setDefaultQDeployerSubConfigLoader(Object value) {
        this.defaultQDeployerSubConfigLoader = value;
    }
}
