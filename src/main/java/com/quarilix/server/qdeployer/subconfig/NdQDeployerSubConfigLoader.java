package com.quarilix.server.qdeployer.subconfig;

import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdConfigItem;

import java.io.IOException;

/** Reads the quick-deployer settings a server configuration file keeps beside the server's. */
public class NdQDeployerSubConfigLoader {

    private static final NdQDeployerSubConfigLoader DEFAULT = new NdQDeployerSubConfigLoader();

    public static NdQDeployerSubConfigLoader getDefaultQDeployerSubConfigLoader() {
        return DEFAULT;
    }

    /** The quick-deployer settings of a server configuration file, or null when it keeps none. */
    public NdQDeployerSubConfig load(String fileName) throws NdServerException {
        try {
            for (Object item : NdConfigItem.readFile(fileName))
                if (item instanceof NdQDeployerSubConfig)
                    return (NdQDeployerSubConfig) item;
            return null;
        }
        catch (IOException ex) {
            throw new NdServerException(ex.getMessage(), ex);
        }
    }
}
