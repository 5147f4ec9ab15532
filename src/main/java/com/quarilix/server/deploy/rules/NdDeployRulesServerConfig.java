/*
 * Holds a rule server's settings: its name, target environment, server factory item and a growable
 * array of service configs. The base file path is pushed down only to the services present when it
 * is set, so set it after the services are in place. The service array is never null, and it is
 * handed out without copying both as its own type and as the NdRulesServiceConfig array the base
 * rule-server code reads.
 */
package com.quarilix.server.deploy.rules;

import com.quarilix.server.config.NdConfigItem;
import com.quarilix.server.rules.NdRulesServiceConfig;

/**
 * The configuration of a rule server: the class the server runs as, the environment it is
 * deployed to, and its rule services.
 */
public class NdDeployRulesServerConfig extends NdConfigItem {

    private String name;
    private String baseFilePath;
    private String deploymentEnvironment;
    private NdConfigItem serverFactory = new NdConfigItem();
    /**
     * Starts empty, and setDeployRulesServiceConfig maps null to an empty array, so loops such as
     * the one in setBaseFilePath need no null check.
     */
    private NdDeployRulesServiceConfig[] deployRulesServiceConfig = new NdDeployRulesServiceConfig[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The directory of the configuration file; the services' relative file names start there. */
    public String getBaseFilePath() {
        return baseFilePath;
    }

    public void setBaseFilePath(String baseFilePath) {
        this.baseFilePath = baseFilePath;
        for (NdDeployRulesServiceConfig s : deployRulesServiceConfig)
            s.setBaseFilePath(baseFilePath);
    }

    public String getDeploymentEnvironment() {
        return deploymentEnvironment;
    }

    public void setDeploymentEnvironment(String deploymentEnvironment) {
        this.deploymentEnvironment = deploymentEnvironment;
    }

    /** The server class, by its Java name. */
    public NdConfigItem getServerFactory() {
        return serverFactory;
    }

    public void setServerFactory(NdConfigItem serverFactory) {
        this.serverFactory = serverFactory;
    }

    public NdDeployRulesServiceConfig[] getDeployRulesServiceConfig() {
        return deployRulesServiceConfig;
    }

    public void setDeployRulesServiceConfig(NdDeployRulesServiceConfig[] services) {
        this.deployRulesServiceConfig = services == null ? new NdDeployRulesServiceConfig[0] : services;
    }

    public NdDeployRulesServiceConfig getDeployRulesServiceConfig(int index) {
        return deployRulesServiceConfig[index];
    }

    /** The rule services of the server. */
    public NdRulesServiceConfig[] getRulesServiceConfig() {
        // Returns the same array object typed by its superclass; because Java arrays are
        // covariant, storing a plain NdRulesServiceConfig into it throws ArrayStoreException.
        return deployRulesServiceConfig;
    }

    public NdDeployRulesServiceConfig getServiceConfig(int index) {
        return getDeployRulesServiceConfig(index);
    }

    public void addDeployRulesServiceConfig(NdDeployRulesServiceConfig service) {
        // Grows by exactly one: with two services, a three-slot array is made, both are copied and
        // the new one lands at index 2. An array obtained earlier from a getter keeps the old
        // length.
        NdDeployRulesServiceConfig[] n = new NdDeployRulesServiceConfig[deployRulesServiceConfig.length + 1];
        System.arraycopy(deployRulesServiceConfig, 0, n, 0, deployRulesServiceConfig.length);
        n[deployRulesServiceConfig.length] = service;
        deployRulesServiceConfig = n;
    }
}
