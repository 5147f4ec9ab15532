/*
 * Reads the connection details of the production and UAT publishing targets, each one text
 * setting.
 */
package com.quarilix.rmad;

import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;

public class NdRMADPublishOptions extends NdRMAConfigDefinition {

    public String getProductionTargetWSConnectionDetails() {
        return getString("productionTargetWSConnectionDetails");
    }

    public String getUatTargetWSConnectionDetails() {
        return getString("uatTargetWSConnectionDetails");
    }
}
