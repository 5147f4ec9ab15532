package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContext;

import java.util.Properties;

/** The defaults context of an RMA definition: the generation settings it is made with. */
public class NdRMADefaultContextImpl implements NdConfigDefaultsContext {

    private final Properties properties;

    public NdRMADefaultContextImpl(Properties properties) {
        this.properties = properties == null ? new Properties() : properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
