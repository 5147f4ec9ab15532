package com.quarilix.server.config;

import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;

public class NdServerConfigLoader {
    private Object defaultServerConfigLoader;

    public Object getDefaultServerConfigLoader() {
        return defaultServerConfigLoader;
    }

    public NdDeployRulesServerConfig load(String arg0) {
        return null;
    }

    public void setDefaultServerConfigLoader(Object value) {
        this.defaultServerConfigLoader = value;
    }
}
