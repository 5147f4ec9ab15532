/*
 * Turns a deploy.config file into an NdDeploymentEnvironmentConfig through NdConfigItem.readFile.
 * The loader keeps no state, so the one default instance can load any number of files.
 */
package com.quarilix.server.qdeployer.depenvconfig;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdConfigItem;

import java.io.IOException;

/** Reads the deploy.config file of an application-server vendor: the settings a deployment to it asks for. */
public class NdDeploymentEnvironmentConfigLoader {

    private static final NdDeploymentEnvironmentConfigLoader DEFAULT = new NdDeploymentEnvironmentConfigLoader();

    public static NdDeploymentEnvironmentConfigLoader getDefaultDepEnvConfigLoader() {
        return DEFAULT;
    }

    public NdDeploymentEnvironmentConfig load(String fileName) throws NdServerException {
        try {
            // An I/O failure while reading is rethrown as NdServerException, keeping its message
            // and the original exception as the cause.
            return NdConfigItem.readFile(fileName, NdDeploymentEnvironmentConfig.class);
        }
        catch (IOException ex) {
            throw new NdServerException(ex.getMessage(), ex);
        }
    }
}
