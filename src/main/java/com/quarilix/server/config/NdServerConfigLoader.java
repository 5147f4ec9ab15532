package com.quarilix.server.config;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;

import java.io.IOException;

/** Reads server configuration files. */
public class NdServerConfigLoader {

    private static final NdServerConfigLoader DEFAULT = new NdServerConfigLoader();

    public static NdServerConfigLoader getDefaultServerConfigLoader() {
        return DEFAULT;
    }

    /** The server configuration a file holds; its file names are relative to the file's directory. */
    public NdConfigItem load(String fileName) throws NdServerException {
        try {
            return NdConfigItem.readFile(fileName, NdDeployRulesServerConfig.class);
        }
        catch (IOException ex) {
            throw new NdServerException(ex.getMessage(), ex);
        }
    }
}
