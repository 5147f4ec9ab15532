/*
 * Loads through NdConfigItem.readFile, which returns the file's first NdDeploymentManagerConfig
 * with its base directory set. An unreadable file, bad XML or a file with no such item comes back
 * as an IOException, which is rethrown as NdDeploymentManagerException with the same message.
 */
package com.quarilix.server.config;

import com.quarilix.server.deploy.manager.NdDeploymentManagerException;

import java.io.IOException;

/** Reads deployment manager configuration files. */
public class NdDeploymentManagerConfigLoader {

    private static final NdDeploymentManagerConfigLoader DEFAULT = new NdDeploymentManagerConfigLoader();

    public static NdDeploymentManagerConfigLoader getDefaultDeploymentManagerConfigLoader() {
        return DEFAULT;
    }

    public NdDeploymentManagerConfig load(String fileName) throws NdDeploymentManagerException {
        try {
            return NdConfigItem.readFile(fileName, NdDeploymentManagerConfig.class);
        }
        catch (IOException ex) {
            throw new NdDeploymentManagerException(ex.getMessage(), ex);
        }
    }
}
